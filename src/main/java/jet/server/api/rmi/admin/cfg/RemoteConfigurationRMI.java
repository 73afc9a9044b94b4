package jet.server.api.rmi.admin.cfg;

import java.rmi.Remote;

/**
 * Remote view of the RMI configuration.
 */
public interface RemoteConfigurationRMI extends Remote
{
}
