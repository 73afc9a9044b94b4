package jet.cs.jacl;

import java.security.acl.Permission;

/**
 * The users, roles, groups and access control lists of a realm.
 */
public interface SecurityData {
	public BaseUser getUser(String userName);

	public BaseRole getRole(String roleName);

	public BaseGroup getGroup(String groupName);

	/** The ACL of a resource for one kind of security, or null when it has none. */
	public JAcl getAcl(String resourceName, int securityType);

	/** The ACL of the realm-wide privileges. */
	public JAcl getExtendAcl();

	/**
	 * The permissions the named user holds on the resource for one kind of security.
	 */
	public Permission[] getUserPermissions(String userName, String resourceName, int securityType);
}
