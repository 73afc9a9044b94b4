package jet.server.api.admin.cfg;

/**
 * The LDAP settings of the realm.
 */
public interface ConfigurationLDAP
{

}
