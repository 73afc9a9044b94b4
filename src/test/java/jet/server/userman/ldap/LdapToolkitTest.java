package jet.server.userman.ldap;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.util.Properties;

import jet.server.ReportHomeFixture;
import jet.server.ServerEnv;

import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/**
 * The server's LDAP directory, connected at start (JRRptServer.init) from the "ldap." settings.
 */
public class LdapToolkitTest {

    @Test
    public void directoryNamedBySettingsIsConnectedAtStart() throws Exception {
        ReportHomeFixture.start();
        LdapToolkit.runAtServerStart();
        assertNull(LdapToolkit.getConnection());

        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        config.addAdditionalBindCredentials("cn=Directory Manager", "secret");
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("loopback",
                InetAddress.getLoopbackAddress(), 0, null));
        config.setSchema(null);
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        server.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
        server.add("dn: ou=people,dc=example,dc=com", "objectClass: organizationalUnit", "ou: people");
        server.add("dn: uid=ann,ou=people,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: ann",
                "cn: Ann", "sn: Ann", "userPassword: annpw");
        server.startListening();

        Properties props = ServerEnv.getServerProps();
        props.setProperty("ldap.url", "ldap://127.0.0.1");
        props.setProperty("ldap.serverPort", String.valueOf(server.getListenPort()));
        props.setProperty("ldap.rootEntry", "dc=example,dc=com");
        props.setProperty("ldap.userDN", "ou=people");
        props.setProperty("ldap.userAN", "uid");
        props.setProperty("ldap.userCN", "cn");
        props.setProperty("ldap.directoryManagerDN", "cn=Directory Manager");
        props.setProperty("ldap.password", "secret");
        try {
            LdapToolkit.runAtServerStart();
            assertTrue(LdapToolkit.getConnection().isValidLDAPUser("ann", "annpw"));
            assertFalse(LdapToolkit.getConnection().isValidLDAPUser("ann", "wrong"));
        } finally {
            String[] keys = {"url", "serverPort", "rootEntry", "userDN", "userAN", "userCN", "directoryManagerDN", "password"};
            for (int i = 0; i < keys.length; i++)
                props.remove("ldap." + keys[i]);
            LdapToolkit.getConnection().disconnect();
            server.shutDown(true);
        }
    }
}
