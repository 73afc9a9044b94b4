package jet.server.jrc.security.ldap;

import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;

/**
 * The settings of an LDAP directory: where it is ("url" such as "ldap://127.0.0.1",
 * "serverPort", "rootEntry", "isUsingSSL", "ldapVersion", "socketTime" in seconds), how the server
 * binds ("directoryManagerDN", "password"), and where its users and groups are ("userDN",
 * "groupDN", relative to the root entry, the attributes naming them "userAN", "userCN",
 * "groupCN", the member attribute "groupMemberType", the filters "userFilter" and "groupFilter").
 */
public class LDAPEnvironments
{
    private Properties settings;

    public LDAPEnvironments(Properties settings)
    {
        this.settings = settings;
    }

    /**
     * @return the setting, "" for the filters when they are not set
     */
    public String getProperty(String key)
    {
        String value = settings.getProperty(key);
        // Only the two filters default to ""; every other unset key gives null.
        if(value == null && (key.equals("userFilter") || key.equals("groupFilter")))
            value = "";
        return value;
    }

    /**
     * The environment of the server's own context: bound as the directory manager, with the root
     * entry as its base, so that the user and group DNs are relative to it.
     */
    public Hashtable getLDAPEnv()
    {
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        String url = getProperty("url") + ":" + getProperty("serverPort");
        String root = getProperty("rootEntry");
        if(root != null && root.length() != 0)
            url += "/" + root;
        env.put(Context.PROVIDER_URL, url);
        env.put(Context.SECURITY_AUTHENTICATION, "simple");
        String manager = getProperty("directoryManagerDN");
        // Without a manager DN, neither principal nor credentials are set.
        if(manager != null && manager.length() != 0)
        {
            env.put(Context.SECURITY_PRINCIPAL, manager);
            // An unset password is sent as "".
            env.put(Context.SECURITY_CREDENTIALS, getProperty("password") == null ? "" : getProperty("password"));
        }
        String version = getProperty("ldapVersion");
        if(version != null)
            env.put("java.naming.ldap.version", version);
        String socketTime = getProperty("socketTime");
        if(socketTime != null)
        {
            try
            {
                // Seconds become milliseconds: "30" gives "30000". A value that is not a whole
                // number is skipped, and no timeout is set.
                env.put("com.sun.jndi.ldap.connect.timeout", String.valueOf(Integer.parseInt(socketTime) * 1000));
            }
            catch(NumberFormatException e)
            {
            }
        }
        // Only the exact text "true" turns on SSL.
        if("true".equals(getProperty("isUsingSSL")))
            env.put(Context.SECURITY_PROTOCOL, "ssl");
        return env;
    }
}
