package jet.server.api.rmi;

import java.rmi.Remote;

/**
 * Remote view of the profile manager.
 */
public interface RemoteProfileManager extends Remote
{
}
