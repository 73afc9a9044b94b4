/*
 * Holds one LDAP user behind the LDAPUser interface: a name plus a Properties map that
 * setProperties fills and getProperty reads back.
 */
package jet.server.jrc.security.ldap;

import java.util.Properties;

import jet.server.jrc.security.ldap.intf.LDAPUser;

public class LDAPUserImpl implements LDAPUser
{
    private String name;
    private Properties properties = new Properties();

    public LDAPUserImpl()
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

    public String getProperty(String key)
    {
        // Gives null for a key never set or one since removed.
        return properties.getProperty(key);
    }

    public String toString()
    {
        return "LDAPUserImpl[" + name + ", " + properties + "]";
    }
}
