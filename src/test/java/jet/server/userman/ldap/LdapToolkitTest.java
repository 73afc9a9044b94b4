/*
 * Checks that LdapToolkit.runAtServerStart makes no connection when the server settings hold no
 * ldap keys. It then points those settings at an in-memory UnboundID directory on the loopback
 * address and checks that a realm user signs in through JRUserSessionManager with the directory's
 * password and with no other. The ldap keys are written into the shared server properties and
 * removed in finally, where the connection is also closed and the directory stopped, so later
 * tests find the settings absent again.
 */
package jet.server.userman.ldap;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.net.InetAddress;
import java.util.Properties;

import jet.server.ReportHomeFixture;
import jet.server.ServerEnv;
import jet.server.api.UserSession;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrserver.JRAuthenticator;
import jet.server.jrserver.JRUserSessionManager;

import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/**
 * The server's LDAP directory, connected at start (JRRptServer.init) from the "ldap." settings;
 * the realm's users of the LDAP type sign in against it.
 */
public class LdapToolkitTest {

    @Test
    public void directoryNamedBySettingsIsConnectedAtStart() throws Exception {
        ReportHomeFixture.start();
        LdapToolkit.runAtServerStart();
        // The fixture home has no ldap settings, so start leaves no connection.
        assertNull(LdapToolkit.getConnection());

        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        config.addAdditionalBindCredentials("cn=Directory Manager", "secret");
        // Port 0 lets the listener pick a free port, read back later through getListenPort.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("loopback",
                InetAddress.getLoopbackAddress(), 0, null));
        // With no schema, entries are added without being checked against one.
        config.setSchema(null);
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        // The base entry, a people unit and one user whose uid and userPassword serve for the
        // sign-in.
        server.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
        server.add("dn: ou=people,dc=example,dc=com", "objectClass: organizationalUnit", "ou: people");
        server.add("dn: uid=ann,ou=people,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: ann",
                "cn: Ann", "sn: Ann", "userPassword: annpw");
        server.startListening();

        Properties props = ServerEnv.getServerProps();
        // The URL has no port; the port is set on its own from the listener.
        props.setProperty("ldap.url", "ldap://127.0.0.1");
        props.setProperty("ldap.serverPort", String.valueOf(server.getListenPort()));
        props.setProperty("ldap.rootEntry", "dc=example,dc=com");
        // userDN is relative to rootEntry, and userAN names the attribute matched against the
        // login name.
        props.setProperty("ldap.userDN", "ou=people");
        props.setProperty("ldap.userAN", "uid");
        props.setProperty("ldap.userCN", "cn");
        // The same bind credentials the directory was given above.
        props.setProperty("ldap.directoryManagerDN", "cn=Directory Manager");
        props.setProperty("ldap.password", "secret");
        try {
            LdapToolkit.runAtServerStart();
            // a user of the realm of the LDAP type signs in with the directory's password
            String realm = ServerEnv.getActiveRealm();
            UserDataToolkit.getDataService(realm).getUserTable().addRecord("ann", "", false, "", 1);
            JRUserSessionManager users = new JRUserSessionManager(new JRAuthenticator());
            UserSession session = users.login(realm, "ann", "annpw", null);
            assertNotNull(session);
            users.logout(session);
            // A wrong password and an empty one both give null rather than an exception; the empty
            // one matters because an LDAP simple bind with an empty password is an unauthenticated
            // bind.
            assertNull(users.login(realm, "ann", "wrong", null));
            assertNull(users.login(realm, "ann", "", null));
        } finally {
            String[] keys = {"url", "serverPort", "rootEntry", "userDN", "userAN", "userCN", "directoryManagerDN", "password"};
            for (int i = 0; i < keys.length; i++)
                props.remove("ldap." + keys[i]);
            LdapToolkit.getConnection().disconnect();
            server.shutDown(true);
        }
    }
}
