package jet.server.api.rmi.admin.cfg;

import java.rmi.Remote;

/**
 * Remote view of the mail configuration.
 */
public interface RemoteConfigurationMail extends Remote
{
}
