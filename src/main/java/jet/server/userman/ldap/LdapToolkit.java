package jet.server.userman.ldap;

import java.util.Enumeration;
import java.util.Properties;

import jet.server.ServerEnv;
import jet.server.jrc.security.ldap.LDAPConnectionImpl;
import jet.server.jrc.security.ldap.LDAPEnvironments;
import jet.server.jrc.security.ldap.intf.LDAPConnection;
import jet.server.log.ServiceLogger;

/**
 * The LDAP directory of the server, set by the server settings named "ldap." and the name of an
 * LDAPEnvironments setting ("ldap.url", "ldap.serverPort", ...). Without "ldap.url" the server
 * has no directory.
 */
public class LdapToolkit
{
    private static LDAPConnection connection = null;

    /**
     * Connects to the directory the settings name, when they name one.
     */
    public static synchronized void runAtServerStart()
    {
        Properties settings = new Properties();
        try
        {
            Properties serverProps = ServerEnv.getServerProps();
            for(Enumeration keys = serverProps.keys(); keys.hasMoreElements();)
            {
                String key = (String)keys.nextElement();
                // The prefix is dropped, so "ldap.url" becomes "url", the name LDAPEnvironments is
                // given.
                if(key.startsWith("ldap.") && serverProps.getProperty(key) != null)
                    settings.setProperty(key.substring("ldap.".length()), serverProps.getProperty(key));
            }
        }
        catch(Exception e)
        {
            // A failure reading the settings keeps any earlier connection as it is.
            ServiceLogger.logError(e, 3);
            return;
        }

        // Without a url, any earlier connection is kept as well.
        if(settings.getProperty("url") == null)
            return;

        // The earlier connection is disconnected before it is replaced, so a second start does not
        // leave it open.
        if(connection != null)
            connection.disconnect();
        connection = new LDAPConnectionImpl(new LDAPEnvironments(settings));
        // The connection is kept even when connect fails, so getConnection returns it.
        if(connection.connect())
            ServiceLogger.logDebug("connected to the LDAP directory " + settings.getProperty("url"));
        else
            ServiceLogger.logError("cannot connect to the LDAP directory " + settings.getProperty("url"));
    }

    /**
     * @return the connection to the server's directory, null when it has none
     */
    public static LDAPConnection getConnection()
    {
        return connection;
    }
}
