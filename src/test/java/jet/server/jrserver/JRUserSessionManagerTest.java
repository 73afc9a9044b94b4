/*
 * Logs users in against the realm through a new JRUserSessionManager in each test, with usm_bob
 * added to the user table in setup. It checks a login and logout, refusals that return null, the
 * one-user cap that throws TooManyUsersException, and sessions that wait for a place and are
 * promoted by putSessions. Each test logs out every session it opens.
 */
package jet.server.jrserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import jet.server.ReportHomeFixture;
import jet.server.ServerEnv;
import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;
import jet.server.jrc.security.UserDataToolkit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Users log in against the realm through the server's authenticator, as JRRptServer.start makes
 * them (new JRUserSessionManager(new JRAuthenticator())); the licence allows one user at a time.
 */
public class JRUserSessionManagerTest {

    private static String realm;

    @BeforeClass
    public static void start() throws Exception {
        ReportHomeFixture.start();
        realm = ServerEnv.getActiveRealm();
        UserDataToolkit.getDataService(realm).getUserTable().addRecord("usm_bob", "bobpw", false, "", 0);
        UserDataToolkit.getSecurityService(realm);
    }

    @Test
    public void loginWithTheRealmsPasswordAndLogout() throws Exception {
        JRUserSessionManager usm = new JRUserSessionManager(new JRAuthenticator());
        // The session returned is the same object getUserSession finds by its id until logout.
        UserSession us = usm.login(realm, "usm_bob", "bobpw", null);
        assertNotNull(us);
        assertEquals("usm_bob", us.getUserID());
        assertSame(us, usm.getUserSession(us.getID()));
        usm.logout(us);
        assertNull(usm.getUserSession(us.getID()));
    }

    @Test
    public void wrongPasswordAndUnknownUserAreRefused() throws Exception {
        JRUserSessionManager usm = new JRUserSessionManager(new JRAuthenticator());
        assertTrue(usm.needSecurity());
        // A wrong password and an unknown user both return null without throwing, and neither
        // leaves a session behind.
        assertNull(usm.login(realm, "usm_bob", "wrong", null));
        assertNull(usm.login(realm, "nobody", "bobpw", null));
        assertFalse(usm.getAllUserSessions().hasMoreElements());
    }

    @Test
    public void theUserCapRefusesASecondUserUntilTheFirstLeaves() throws Exception {
        JRUserSessionManager usm = new JRUserSessionManager(new JRAuthenticator());
        // admin takes the only place, so a second plain login throws TooManyUsersException.
        UserSession first = usm.login(realm, "admin", "admin", null);
        assertNotNull(first);
        try {
            usm.login(realm, "usm_bob", "bobpw", null);
            fail("a second user got in past the licence's cap");
        } catch (TooManyUsersException e) {
        }
        // a login that may wait is kept aside instead
        UserSession waiting = usm.login(realm, "usm_bob", "bobpw", null, false, true);
        // With the last argument true, the login returns a session marked as waiting instead of
        // throwing.
        assertTrue(usm.isWait(waiting.getID()));
        usm.logout(waiting);
        usm.logout(first);
        // After both log out, usm_bob takes the place. The waiting session's logout freed no extra
        // place, so admin is refused again.
        UserSession next = usm.login(realm, "usm_bob", "bobpw", null);
        assertNotNull(next);
        // the waiting session that left held no place, so there is still one
        try {
            usm.login(realm, "admin", "admin", null);
            fail("a second user got in after a waiting session left");
        } catch (TooManyUsersException e) {
        }
        usm.logout(next);
    }

    @Test
    public void aWaitingSessionTakesTheFreedPlace() throws Exception {
        JRUserSessionManager usm = new JRUserSessionManager(new JRAuthenticator());
        UserSession first = usm.login(realm, "admin", "admin", null);
        UserSession waiting = usm.login(realm, "usm_bob", "bobpw", null, false, true);
        // putSessions leaves the session waiting while no place is free. After first logs out, the
        // same call promotes it, and it becomes the only session listed.
        usm.putSessions(waiting);
        assertTrue("no place free yet", usm.isWait(waiting.getID()));
        usm.logout(first);
        usm.putSessions(waiting);
        assertFalse(usm.isWait(waiting.getID()));
        assertSame(waiting, usm.getAllUserSessions().nextElement());
        try {
            usm.login(realm, "admin", "admin", null);
            fail("a second user got in beside the promoted session");
        } catch (TooManyUsersException e) {
        }
        usm.logout(waiting);
        // Once the promoted session logs out, the place is free again for admin.
        UserSession next = usm.login(realm, "admin", "admin", null);
        assertNotNull(next);
        usm.logout(next);
    }
}
