package jet.server.jrc.security.ldap;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

import jet.server.log.ServiceLogger;

/**
 * Reads the values of a user or group entry of an LDAP directory, by the attribute names the
 * directory's settings give: the user's name attribute "userAN", its full name "userCN", the
 * group's name "groupCN" and member attribute "groupMemberType". Mail, password, group
 * membership and description are the directory's standard attributes "mail", "userPassword",
 * "memberOf" and "description".
 */
public class LDAPAttributeUtil
{
    private LDAPEnvironments environments;
    /**
     * Until setAttributes is called, every value getter returns null; setAttributes moves the same
     * object on to another entry.
     */
    private Attributes attributes;

    public LDAPAttributeUtil(LDAPEnvironments environments)
    {
        this.environments = environments;
    }

    public void setAttributes(Attributes attributes)
    {
        this.attributes = attributes;
    }

    public String getUserDN()
    {
        // userDN and groupDN come from the settings, so they are the same whatever entry is set.
        return environments.getProperty("userDN");
    }

    public String getGroupDN()
    {
        return environments.getProperty("groupDN");
    }

    public String getUserName()
    {
        return getValue(environments.getProperty("userAN"));
    }

    public String getUserFullname()
    {
        return getValue(environments.getProperty("userCN"));
    }

    public String getUserEmail()
    {
        return getValue("mail");
    }

    public String getUserPassword()
    {
        return getValue("userPassword");
    }

    /**
     * @return the DNs of the groups of the user, separated by ";"
     */
    public String getMemberOf()
    {
        // No entry or no memberOf attribute gives null, while a memberOf with no values gives "".
        if(attributes == null)
            return null;
        Attribute attribute = attributes.get("memberOf");
        if(attribute == null)
            return null;
        StringBuffer buf = new StringBuffer();
        try
        {
            NamingEnumeration values = attribute.getAll();
            while(values.hasMore())
            {
                // The separator goes only between values: "cn=a;cn=b".
                if(buf.length() > 0)
                    buf.append(";");
                buf.append(toString(values.next()));
            }
        }
        catch(NamingException e)
        {
            // A failed read is logged, and the DNs read so far are still returned.
            ServiceLogger.logError(e, 3);
        }
        return buf.toString();
    }

    public String getGroupName()
    {
        return getValue(environments.getProperty("groupCN"));
    }

    public String getGroupDescription()
    {
        return getValue("description");
    }

    public boolean hasMembers()
    {
        // A group has members when the configured member attribute is present, whatever its
        // values; an unset member type means no members.
        String memberType = environments.getProperty("groupMemberType");
        return attributes != null && memberType != null && attributes.get(memberType) != null;
    }

    /**
     * @return the first value of the attribute, null when the entry has none
     */
    private String getValue(String attributeName)
    {
        // A setting that is not configured gives a null attribute name and so a null value.
        if(attributes == null || attributeName == null)
            return null;
        Attribute attribute = attributes.get(attributeName);
        if(attribute == null)
            return null;
        try
        {
            return toString(attribute.get());
        }
        catch(NamingException e)
        {
            // A read error is logged and treated as no value.
            ServiceLogger.logError(e, 3);
            return null;
        }
    }

    private String toString(Object value)
    {
        // Binary attribute values come back as byte arrays and are read as UTF-8 text.
        if(value instanceof byte[])
        {
            try
            {
                return new String((byte[])value, "UTF-8");
            }
            catch(java.io.UnsupportedEncodingException e)
            {
                // Every Java platform supports UTF-8, so this platform-charset branch only
                // satisfies the checked exception.
                return new String((byte[])value);
            }
        }
        return value == null ? null : value.toString();
    }
}
