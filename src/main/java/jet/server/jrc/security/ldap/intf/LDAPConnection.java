package jet.server.jrc.security.ldap.intf;

import java.util.Hashtable;
import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

import jet.server.jrc.security.ldap.LDAPEnvironments;

/**
 * A connection to an LDAP directory: log-in of its users and look-ups of its users and groups.
 */
public interface LDAPConnection {
	public boolean connect();

	/**
	 * Takes new settings, unlike connect, which uses the ones it already has.
	 */
	public boolean reconnect(LDAPEnvironments environments);

	public boolean disconnect();

	public DirContext getLdapContext();

	/**
	 * Logs the user in by binding with its password.
	 */
	public boolean isValidLDAPUser(String userId, String userPW);

	public boolean isValidLDAPUserByDN(String userId, String userDN, String userPw);

	/**
	 * Looks the user up by name; getLDAPUserByDN takes the full DN instead.
	 */
	public LDAPUser getLDAPUser(String userId) throws NamingException;

	public LDAPUser getLDAPUserByDN(String userDN) throws NamingException;

	/**
	 * @return the users by name
	 */
	public Hashtable getAllLDAPUsers() throws NamingException;

	/**
	 * @return the group (element 0: the group, element 1: its users)
	 */
	public Vector[] getLDAPGroup(String groupId) throws NamingException;

	/**
	 * @return the groups by name
	 */
	public Hashtable getAllLDAPGroups() throws NamingException;

	/**
	 * Returns group names, not DNs, of the groups the user belongs to.
	 */
	public Vector getLDAPUserParentGroupNames(String userId) throws NamingException;

	public String testFilter(String baseDN) throws NamingException;

	public boolean isInFilter(String baseDN, String userName) throws NamingException;
}
