/*
 * Extends BaseRole with a description, a type code, a built-in flag and links to sub-roles, parent
 * roles, groups and users, all kept by name.
 */
package jet.server.intf.security;

import java.util.Vector;

import jet.cs.jacl.BaseRole;

/**
 * A role of a realm with its sub-roles, parent roles, groups and users.
 */
public interface Role extends BaseRole {
	public String getDescription();

	public void setDescription(String description);

	public int getType();

	public void setType(int type);

	public boolean isBuiltin();

	public void setBuildin(boolean buildin);

	public Vector getSubRoleNames();

	public void addSubRole(String roleName);

	public boolean isHaveSubRole(String roleName);

	public void addParentRole(String roleName);

	public Vector getGroupNames();

	public void addGroup(String groupName);

	public boolean isHaveGroup(String groupName);

	/**
	 * Users of a role go through the SubUser methods, unlike Group's getUserNames and addUser.
	 */
	public Vector getSubUserNames();

	public void addSubUser(String userName);

	public boolean isHaveSubUser(String userName);
}
