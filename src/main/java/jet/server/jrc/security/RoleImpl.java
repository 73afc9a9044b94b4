/*
 * Holds one role's name, built-in flag, description and type with the names of its sub-roles,
 * parent roles, groups and directly assigned users. Each add method ignores a name already listed,
 * compared case-sensitively by String.equals, so each list keeps one copy per name in first-added
 * order. SecurityAdapterImpl.addRoleUsers gathers a role's users from the sub-user names, then
 * from each listed group, then recursively from each sub-role.
 */
package jet.server.jrc.security;

import java.util.Vector;

import jet.server.intf.security.Role;

/**
 * A role of a realm as the security data builds it from its providers.
 */
public class RoleImpl implements Role
{
    private String name;
    private boolean buildin;
    private String description;
    private int type;
    /**
     * These are names only, so a parent and child link is kept on each side by separate addSubRole
     * and addParentRole calls.
     */
    private Vector subRoleNames = new Vector();
    private Vector parentRoleNames = new Vector();
    private Vector groupNames = new Vector();
    private Vector subUserNames = new Vector();

    public RoleImpl(String name, boolean buildin, String description, int type)
    {
        this.name = name;
        this.buildin = buildin;
        this.description = description;
        this.type = type;
    }

    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public boolean isBuiltin()
    {
        return buildin;
    }

    public void setBuildin(boolean buildin)
    {
        this.buildin = buildin;
    }

    /**
     * The held Vector itself is returned, and elements added through it bypass the duplicate check
     * in addSubRole.
     */
    public Vector getSubRoleNames()
    {
        return subRoleNames;
    }

    public void addSubRole(String roleName)
    {
        if(!subRoleNames.contains(roleName))
            subRoleNames.addElement(roleName);
    }

    public boolean isHaveSubRole(String roleName)
    {
        // Checks direct sub-roles only, not roles reached through them.
        return subRoleNames.contains(roleName);
    }

    public Vector getParentRoleNames()
    {
        return parentRoleNames;
    }

    public void addParentRole(String roleName)
    {
        if(!parentRoleNames.contains(roleName))
            parentRoleNames.addElement(roleName);
    }

    public Vector getGroupNames()
    {
        return groupNames;
    }

    public void addGroup(String groupName)
    {
        if(!groupNames.contains(groupName))
            groupNames.addElement(groupName);
    }

    public boolean isHaveGroup(String groupName)
    {
        // Direct membership only; a group that is a sub-group of a listed group is not found here.
        return groupNames.contains(groupName);
    }

    public Vector getSubUserNames()
    {
        return subUserNames;
    }

    public void addSubUser(String userName)
    {
        if(!subUserNames.contains(userName))
            subUserNames.addElement(userName);
    }

    public boolean isHaveSubUser(String userName)
    {
        return subUserNames.contains(userName);
    }

    public String toString()
    {
        return "RoleImpl[" + name + "]";
    }
}
