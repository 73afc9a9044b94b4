package jet.server.api.rmi.admin.cfg;

import java.rmi.Remote;

/**
 * Remote view of the precision mapping configuration.
 */
public interface RemoteConfigurationPrecisionMapping extends Remote
{
}
