package jet.server.jrc.security.ldap.intf;

/**
 * A user read from an LDAP directory, with the properties read along ("full_name", "email",
 * "ldapuser_dn", "memberOf").
 */
public interface LDAPUser {
	public String getName();

	/**
	 * LDAPUserImpl returns null for a key it was never given.
	 */
	public String getProperty(String key);
}
