package jet.server.api.rmi.admin.cfg;

import java.rmi.Remote;

/**
 * Remote view of the log configuration.
 */
public interface RemoteConfigurationLog extends Remote
{
}
