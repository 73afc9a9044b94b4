package jet.server.api.rmi.admin.cfg;

import java.rmi.Remote;

/**
 * Remote view of the LDAP server configuration.
 */
public interface RemoteConfigurationLDAPServer extends Remote
{
}
