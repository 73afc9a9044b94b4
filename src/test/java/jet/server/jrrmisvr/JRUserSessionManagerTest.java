package jet.server.jrrmisvr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import jet.server.ReportHomeFixture;
import jet.server.ServerEnv;
import jet.server.api.UserSession;
import jet.server.api.rmi.RemoteUserSessionManager;
import jet.server.jrserver.JRAuthenticator;
import jet.server.jrserver.rmi.JRRemoteUserSessionManager;
import jet.server.rmi.RemoteObjectFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web tier of a remote report server logs its users in through the server's user session
 * manager over RMI (a registry on this machine): the server checks the realm and keeps the
 * session, the web tier keeps its copy, and logging out ends both.
 */
public class JRUserSessionManagerTest {

    private static jet.server.jrserver.JRUserSessionManager serverSide;

    private static JRUserSessionManager webTier;

    private static String realm;

    @BeforeClass
    public static void start() throws Exception {
        String home = ReportHomeFixture.start();
        realm = ServerEnv.getActiveRealm();
        // A port free at this moment, chosen by the system and released for RMI to take.
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        // Stubs then point at loopback, where the registry below listens.
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        // Stopped first so that init binds the port just chosen.
        RemoteObjectFactory.quit();
        assertTrue(RemoteObjectFactory.init(port, home));
        serverSide = new jet.server.jrserver.JRUserSessionManager(new JRAuthenticator());
        RemoteObjectFactory.register("UserSessionManager", new JRRemoteUserSessionManager(serverSide));
        // The web tier holds only the stub, so every call below crosses RMI.
        webTier = new JRUserSessionManager((RemoteUserSessionManager) RemoteObjectFactory.getRemoteObject(
                "127.0.0.1", port, "UserSessionManager"));
    }

    @AfterClass
    public static void stop() {
        // the RMI this test started (a later init would keep its port)
        RemoteObjectFactory.quit();
    }

    @Test
    public void loginAtTheServerAndLogout() throws Exception {
        UserSession us = webTier.login(realm, "admin", "admin", null, false, false);
        assertNotNull(us);
        assertEquals("admin", us.getUserID());
        assertNotNull(webTier.getUserSession(us.getID()));
        // Both sides keep the session under the same ID.
        assertNotNull(serverSide.getUserSession(us.getID()));
        assertTrue(webTier.getAuthenticator().isValidAdminUser(realm, "admin", "admin"));

        webTier.logout(us);
        assertNull(webTier.getUserSession(us.getID()));
        assertNull(serverSide.getUserSession(us.getID()));
    }

    @Test
    public void theServerRefusesAWrongPassword() throws Exception {
        assertTrue(webTier.needSecurity());
        assertNull(webTier.login(realm, "admin", "wrong", null, false, false));
        // A refused log-in leaves no session behind on the web tier.
        assertFalse(webTier.getAllUserSessions().hasMoreElements());
        assertFalse(webTier.getAuthenticator().isValidUser(realm, "admin", "wrong"));
    }
}
