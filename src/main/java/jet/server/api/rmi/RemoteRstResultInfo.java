package jet.server.api.rmi;

import java.rmi.Remote;

/**
 * Remote view of the information on one report result.
 */
public interface RemoteRstResultInfo extends Remote
{
}
