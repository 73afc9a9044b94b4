package jet.server.jrserver.cfg;

import jet.server.api.admin.cfg.ConfigurationLDAPServer;

/**
 * The admin view of the LDAP servers of the realm.
 */
public class JRConfigurationLDAPServer implements ConfigurationLDAPServer {
}
