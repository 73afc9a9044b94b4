/*
 * Runs an in-memory directory on loopback holding two people and one group, and points
 * LDAPConnectionImpl at it through LDAPEnvironments built from a Properties set. The server is
 * built, filled and started once before all tests and shut down after them. Each test opens its
 * own connection, which must connect, and disconnects it in a finally block.
 */
package jet.server.jrc.security.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.util.Properties;
import java.util.Vector;

import jet.server.jrc.security.ldap.intf.LDAPUser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/**
 * LDAP log-in and look-ups against a directory served in memory on loopback.
 */
public class LDAPConnectionImplTest {

    private static InMemoryDirectoryServer server;
    private static Properties settings;

    @BeforeClass
    public static void startDirectory() throws Exception {
        // The base DN matches rootEntry below, and the extra bind credentials are the pair later
        // given as directoryManagerDN and password.
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        config.addAdditionalBindCredentials("cn=Directory Manager", "secret");
        // Port 0 lets the listener take any free port, which is read back through getListenPort
        // for serverPort.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("loopback",
                InetAddress.getLoopbackAddress(), 0, null));
        // A null schema turns off schema checking in the in-memory server, so these entries are
        // accepted as written.
        config.setSchema(null);
        server = new InMemoryDirectoryServer(config);
        server.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
        server.add("dn: ou=people,dc=example,dc=com", "objectClass: organizationalUnit", "ou: people");
        server.add("dn: ou=groups,dc=example,dc=com", "objectClass: organizationalUnit", "ou: groups");
        // alice has a mail value and is the only member of sales. bob has no mail and no group.
        server.add("dn: uid=alice,ou=people,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: alice",
                "cn: Alice Smith", "sn: Smith", "mail: alice@example.com", "userPassword: alicepw");
        server.add("dn: uid=bob,ou=people,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: bob",
                "cn: Bob Brown", "sn: Brown", "userPassword: bobpw");
        server.add("dn: cn=sales,ou=groups,dc=example,dc=com", "objectClass: groupOfNames", "cn: sales",
                "description: Sales team", "member: uid=alice,ou=people,dc=example,dc=com");
        server.startListening();

        settings = new Properties();
        // The URL carries no port; the port is given separately in serverPort, taken from the
        // running listener.
        settings.setProperty("url", "ldap://127.0.0.1");
        settings.setProperty("serverPort", String.valueOf(server.getListenPort()));
        settings.setProperty("rootEntry", "dc=example,dc=com");
        // userDN and groupDN are relative to rootEntry. Users are found by uid, and names are read
        // from cn.
        settings.setProperty("userDN", "ou=people");
        settings.setProperty("groupDN", "ou=groups");
        settings.setProperty("userAN", "uid");
        settings.setProperty("userCN", "cn");
        settings.setProperty("groupCN", "cn");
        settings.setProperty("groupMemberType", "member");
        settings.setProperty("directoryManagerDN", "cn=Directory Manager");
        settings.setProperty("password", "secret");
        settings.setProperty("ldapVersion", "3");
        settings.setProperty("socketTime", "5");
    }

    @AfterClass
    public static void stopDirectory() {
        server.shutDown(true);
    }

    private LDAPConnectionImpl connect() {
        // Builds a new connection on each call; the caller owns it and must disconnect it.
        LDAPConnectionImpl connection = new LDAPConnectionImpl(new LDAPEnvironments(settings));
        assertTrue(connection.connect());
        return connection;
    }

    @Test
    public void userLogsInAndIsLookedUpWithGroup() throws Exception {
        LDAPConnectionImpl connection = connect();
        try {
            assertTrue(connection.isValidLDAPUser("alice", "alicepw"));

            LDAPUser alice = connection.getLDAPUser("alice");
            assertEquals("alice", alice.getName());
            // Directory attributes come back under the connection's own property keys: cn as
            // full_name, mail as email, and the entry's DN as ldapuser_dn.
            assertEquals("Alice Smith", alice.getProperty("full_name"));
            assertEquals("alice@example.com", alice.getProperty("email"));
            assertEquals("uid=alice,ou=people,dc=example,dc=com", alice.getProperty("ldapuser_dn"));

            // Element 0 of the first vector is the group itself, and the second vector lists its
            // members as LDAPUser objects.
            Vector[] group = connection.getLDAPGroup("sales");
            assertEquals("sales", ((LDAPGroupImpl) group[0].elementAt(0)).getName());
            assertEquals(1, group[1].size());
            assertEquals("alice", ((LDAPUser) group[1].elementAt(0)).getName());

            // These counts cover the two people under ou=people and the one group under ou=groups.
            assertEquals(2, connection.getAllLDAPUsers().size());
            assertEquals(1, connection.getAllLDAPGroups().size());
        } finally {
            connection.disconnect();
        }
    }

    @Test
    public void logInIsRefusedForWrongEmptyOrUnknownCredentials() throws Exception {
        LDAPConnectionImpl connection = connect();
        try {
            assertFalse(connection.isValidLDAPUser("bob", "wrong"));
            assertFalse(connection.isValidLDAPUser("bob", ""));
            assertFalse(connection.isValidLDAPUser("carol", "bobpw"));
            // a filter wildcard in the user id matches no user
            assertFalse(connection.isValidLDAPUser("*", "bobpw"));
            assertNull(connection.getLDAPUser("b*"));
            // The correct pair still succeeds on the same connection after all the refused
            // attempts.
            assertTrue(connection.isValidLDAPUser("bob", "bobpw"));
        } finally {
            connection.disconnect();
        }
    }
}
