package jet.server.api.rmi.admin.cfg;

import java.rmi.Remote;

/**
 * Remote view of the performance configuration.
 */
public interface RemoteConfigurationPerformance extends Remote
{
}
