package jet.server.api.rmi;

import java.rmi.Remote;

/**
 * Remote view of the trigger manager of the server that holds the triggers.
 */
public interface RemoteTriggerManager extends Remote
{
}
