package jet.server.api.rmi.admin.cfg;

import java.rmi.Remote;

/**
 * Remote view of the ad hoc upload configuration.
 */
public interface RemoteConfigurationAdhocUpload extends Remote
{
}
