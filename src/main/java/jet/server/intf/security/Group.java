/*
 * Extends BaseGroup with a description, a type code and links to sub-groups, parent groups, roles
 * and users, all held and queried by name rather than by object.
 */
package jet.server.intf.security;

import java.util.Vector;

import jet.cs.jacl.BaseGroup;

/**
 * A group of a realm with its sub-groups, parent groups, roles and users.
 */
public interface Group extends BaseGroup {
	public String getDescription();

	public void setDescription(String description);

	public int getType();

	public void setType(int type);

	public Vector getSubGroupNames();

	public void addSubGroup(String groupName);

	public boolean isHaveSubGroup(String groupName);

	/**
	 * Parent links can only be added here; no getter for them is declared.
	 */
	public void addParentGroup(String groupName);

	public Vector getRoleNames();

	public void addRole(String roleName);

	public Vector getUserNames();

	public void addUser(String userName);

	public boolean isHaveUser(String userName);
}
