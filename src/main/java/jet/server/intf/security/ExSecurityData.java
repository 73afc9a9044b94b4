package jet.server.intf.security;

import java.util.Vector;

import jet.cs.jacl.SecurityData;

/**
 * The security data of a realm with the lists of all its users, roles and groups.
 */
public interface ExSecurityData extends SecurityData {
	/**
	 * The arrays here cover the whole realm with no user check, unlike the Vector forms below.
	 */
	public User[] getAllUsers();

	public Role[] getAllRoles();

	public Group[] getAllGroups();

	/**
	 * @return all users when userName is an administrator, else an empty list
	 */
	public Vector getAllUsers(String userName);

	/**
	 * Takes the name of the asking user, like getAllUsers(String).
	 */
	public Vector getAllRoles(String userName);

	public Vector getAllGroups(String userName);
}
