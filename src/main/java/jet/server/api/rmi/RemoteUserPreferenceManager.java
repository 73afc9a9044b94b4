package jet.server.api.rmi;

import java.rmi.Remote;

/**
 * Remote view of a user preference manager.
 */
public interface RemoteUserPreferenceManager extends Remote
{
}
