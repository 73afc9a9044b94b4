/*
 * Holds one LDAP group while it is being assembled: a name, a Properties map, and four lists that
 * gather the names and DNs of member users and sub-groups as they are added. Each list starts
 * empty and keeps insertion order and any duplicates.
 */
package jet.server.jrc.security.ldap;

import java.util.Properties;
import java.util.Vector;

/**
 * A group read from an LDAP directory with the names and DNs of its users and sub-groups.
 */
public class LDAPGroupImpl
{
    private String name;
    private Properties properties = new Properties();
    private Vector users = new Vector();
    private Vector userDNs = new Vector();
    private Vector subGroups = new Vector();
    private Vector subGroupDNs = new Vector();

    public LDAPGroupImpl()
    {
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * A null value removes the property.
     */
    public void setProperties(String key, String value)
    {
        if(value == null)
            properties.remove(key);
        else
            properties.setProperty(key, value);
    }

    public void addUser(String userName)
    {
        // Nothing here checks for duplicates or null, so the same user can be listed twice.
        users.addElement(userName);
    }

    public void addUserDN(String userDN)
    {
        userDNs.addElement(userDN);
    }

    public void addSubGroup(String groupName)
    {
        subGroups.addElement(groupName);
    }

    public void addSubGroupDN(String groupDN)
    {
        subGroupDNs.addElement(groupDN);
    }

    public String toString()
    {
        // Shows only the name, user names and sub-group names; DN lists and properties are left
        // out.
        return "LDAPGroupImpl[" + name + ", users=" + users + ", groups=" + subGroups + "]";
    }
}
