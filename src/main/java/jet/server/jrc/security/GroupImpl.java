/*
 * Holds one group's name, description and type with the names of its sub-groups, parent groups,
 * roles and users, each list in its own Vector. The add methods skip a name already present,
 * compared with String.equals, so each list keeps one copy per name in first-added order.
 * SecurityAdapterImpl.addGroupUsers reads the user names and walks the sub-group names to collect
 * the users of nested groups.
 */
package jet.server.jrc.security;

import java.util.Vector;

import jet.server.intf.security.Group;

/**
 * A group of a realm as the security data builds it from its providers.
 */
public class GroupImpl implements Group
{
    private String name;
    private boolean buildin;
    private String description;
    private int type;
    /**
     * These are names, not group objects: adding a sub-group here does not list this group among
     * that group's parents, which takes a separate addParentGroup call on the other group.
     */
    private Vector subGroupNames = new Vector();
    private Vector parentGroupNames = new Vector();
    private Vector roleNames = new Vector();
    private Vector userNames = new Vector();

    public GroupImpl(String name, boolean buildin, String description, int type)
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

    /**
     * Returns the held Vector itself, so names added through it skip the duplicate check in
     * addSubGroup.
     */
    public Vector getSubGroupNames()
    {
        return subGroupNames;
    }

    public void addSubGroup(String groupName)
    {
        if(!subGroupNames.contains(groupName))
            subGroupNames.addElement(groupName);
    }

    public boolean isHaveSubGroup(String groupName)
    {
        // Only direct sub-groups count; a group nested two levels down is not found.
        return subGroupNames.contains(groupName);
    }

    public Vector getParentGroupNames()
    {
        return parentGroupNames;
    }

    public void addParentGroup(String groupName)
    {
        if(!parentGroupNames.contains(groupName))
            parentGroupNames.addElement(groupName);
    }

    public Vector getRoleNames()
    {
        return roleNames;
    }

    public void addRole(String roleName)
    {
        if(!roleNames.contains(roleName))
            roleNames.addElement(roleName);
    }

    public Vector getUserNames()
    {
        return userNames;
    }

    public void addUser(String userName)
    {
        if(!userNames.contains(userName))
            userNames.addElement(userName);
    }

    public boolean isHaveUser(String userName)
    {
        return userNames.contains(userName);
    }

    public String toString()
    {
        return "GroupImpl[" + name + "]";
    }
}
