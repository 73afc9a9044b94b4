package jet.server.api.rmi;

import java.rmi.Remote;

/**
 * Remote view of the user session manager.
 */
public interface RemoteUserSessionManager extends Remote
{
}
