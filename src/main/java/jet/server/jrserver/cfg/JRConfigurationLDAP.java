package jet.server.jrserver.cfg;

import jet.server.api.admin.cfg.ConfigurationLDAP;

/**
 * The admin view of the LDAP settings of the realm.
 */
public class JRConfigurationLDAP implements ConfigurationLDAP {
}
