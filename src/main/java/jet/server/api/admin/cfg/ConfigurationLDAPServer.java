package jet.server.api.admin.cfg;

/**
 * The settings of the LDAP server the realm uses.
 */
public interface ConfigurationLDAPServer
{

}
