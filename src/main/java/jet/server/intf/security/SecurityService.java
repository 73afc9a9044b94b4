package jet.server.intf.security;

import java.security.acl.NotOwnerException;
import java.security.acl.Permission;
import java.util.Hashtable;

import jet.server.api.exception.NoSuchAclException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.intf.resource.Node;
import jet.server.jrc.security.AclExistException;

/**
 * The security of a realm's resource tree: its users and administrators, and the permissions
 * (ACLs) set on the nodes. Permission values travel as three tables (users, roles, groups), each
 * from a principal name to a permission flag string "VRWESDG" of '1' and '0' (visible, read,
 * write, execute, schedule, delete, grant).
 */
public interface SecurityService {
	/**
	 * An unknown user is reported with NoSuchUserException.
	 */
	public User getUser(String userName) throws NoSuchUserException;

	public boolean isAdminUser(String userName);

	/**
	 * Checks the permission against the node's ACL; a node without an ACL takes its parent's.
	 */
	public boolean checkPermission(Node node, String userName, Permission permission);

	/**
	 * Replaces the ACL of the node. Null or empty values remove it.
	 * @return the ID of the node's ACL, -1 when it has none
	 */
	public int setPermissions(Node node, String userName, Hashtable[] permissionValues)
			throws NoSuchAclException, NotOwnerException, AclExistException;

	/**
	 * Returns the three tables setPermissions takes: users, roles, groups. Each maps a name to a
	 * "VRWESDG" flag string, e.g. "1100000" for visible and read only.
	 */
	public Hashtable[] getPermissions(Node node);

	/**
	 * Compare setPermissions, where null or empty values also remove the ACL.
	 */
	public void clearPermissions(Node node);

	/**
	 * @return the ACL the root folder takes
	 */
	public int getDefaultAclID();

	/**
	 * The listener is told when a user goes, so that the user's own folder goes too.
	 */
	public void addUserFolderListener(UserFolderListener listener);
}
