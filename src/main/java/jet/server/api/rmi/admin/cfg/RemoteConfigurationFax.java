package jet.server.api.rmi.admin.cfg;

import java.rmi.Remote;

/**
 * Remote view of the fax configuration.
 */
public interface RemoteConfigurationFax extends Remote
{
}
