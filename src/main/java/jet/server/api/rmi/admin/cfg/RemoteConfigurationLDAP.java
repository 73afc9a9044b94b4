package jet.server.api.rmi.admin.cfg;

import java.rmi.Remote;

/**
 * Remote view of the LDAP configuration.
 */
public interface RemoteConfigurationLDAP extends Remote
{
}
