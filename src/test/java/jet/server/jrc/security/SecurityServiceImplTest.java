/*
 * Checks permissions on the realm's resource tree and the lookup of users, roles and groups, using
 * records the class setup writes straight into the realm's tables. The setup adds four users, a
 * role held by sec_dave, a group sec_team that contains sec_subteam, a link putting sec_erin in
 * sec_subteam, and a link from the role sec_analysts to sec_team. The tests then read these
 * records through the tree, the security service and a SecurityAdapterImpl. Folders added by one
 * test stay in the shared tree, so the tests that add folders each use their own top-level name.
 */
package jet.server.jrc.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Hashtable;
import java.util.Vector;

import jet.cs.jacl.JPermissionImpl;
import jet.server.ReportHomeFixture;
import jet.server.ServerEnv;
import jet.server.api.db.FieldValue;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.db.core.TableImpl;
import jet.server.intf.resource.Folder;
import jet.server.intf.security.SecurityService;
import jet.server.intf.security.User;
import jet.server.jrc.JRDataService;
import jet.server.jrc.resource.ResourceTreeManagerImpl;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Permissions on the resource tree and the users, roles and groups of the realm, through the
 * realm's services as the server builds them (UserDataToolkit).
 */
public class SecurityServiceImplTest {

    private static final String ADMIN = "admin";

    /**
     * Fetched once in start and shared by every test, so folders and permissions set in one test
     * are still there in the next.
     */
    private static String realm;
    private static ResourceTreeManagerImpl tree;
    private static SecurityService security;

    @BeforeClass
    public static void start() throws Exception {
        ReportHomeFixture.start();
        realm = ServerEnv.getActiveRealm();
        // The records go in before the tree and the security service are fetched.
        JRDataService data = UserDataToolkit.getDataService(realm);
        String[] users = {"sec_carol", "sec_dave", "sec_erin", "sec_frank"};
        for (int i = 0; i < users.length; i++)
            data.getUserTable().addRecord(users[i], "pw", false, "", 0);
        // sec_dave holds sec_analysts directly through the user profile table. sec_erin reaches it
        // only indirectly, through sec_subteam inside sec_team, which is linked to the role.
        data.getRoleTable().addRecord("sec_analysts", false, "", 1);
        data.getUserProfileTable().addRecord("sec_dave", "sec_analysts");
        data.getGroupTable().addRecord("sec_team", false, "", 1);
        data.getGroupTable().addRecord("sec_subteam", false, "", 1);
        // sec_subteam is nested in sec_team, so its members count toward sec_team in the group
        // lookups asserted later.
        data.getGroupProfileTable().addRecord("sec_team", "sec_subteam");
        // no service of the server adds these two links: the rows go in as the tables define them
        addPair((TableImpl) data.getGUProfileTable(), "sec_subteam", "sec_erin");
        addPair((TableImpl) data.getRGProfileTable(), "sec_analysts", "sec_team");

        tree = UserDataToolkit.getResourceManager(realm);
        security = UserDataToolkit.getSecurityService(realm);
    }

    /**
     * Sets the first two fields of a fresh row, in the table's own field order, to the given names
     * and inserts the row. The caller must pass the names in that field order.
     */
    private static void addPair(TableImpl table, String first, String second) throws Exception {
        FieldValue[] values = table.fields().values();
        values[0].setValue(first);
        values[1].setValue(second);
        table.insert(values);
    }

    /**
     * Builds the three-slot permission array the tree takes. Slot 0 maps user names to permission
     * strings, and the other two slots stay empty; the role-based call in the first test shows
     * that slot 1 holds roles.
     */
    private static Hashtable[] users(String name, String permissions) {
        Hashtable users = new Hashtable();
        users.put(name, permissions);
        return new Hashtable[] {users, new Hashtable(), new Hashtable()};
    }

    /**
     * Adds a named subfolder as the given user. With null permissions, the jrs.permission_values
     * key is left out entirely, and the folder takes its parent's permissions, as the first test
     * checks.
     */
    private static Folder folder(Folder parent, String name, Hashtable[] permissions, String user) throws Exception {
        Hashtable ht = new Hashtable();
        ht.put("jrs.node_name", name);
        if (permissions != null)
            ht.put("jrs.permission_values", permissions);
        return tree.addSubFolder(parent, ht, user);
    }

    @Test
    public void permissionsAreSetCheckedAndInherited() throws Exception {
        // With "1100000", sec_carol may read /Secured but not write to it. sec_frank has no entry,
        // so fetching the node as him throws NoPrivilegeException.
        Folder secured = folder(tree.getRoot(), "Secured", users("sec_carol", "1100000"), ADMIN);
        assertTrue(tree.checkPermission("/Secured", "sec_carol", JPermissionImpl.READ));
        assertFalse(tree.checkPermission("/Secured", "sec_carol", JPermissionImpl.WRITE));
        assertEquals("1100000", tree.getPermissions("/Secured", 0, ADMIN)[0].get("sec_carol"));
        try {
            tree.getNodeByPath("/Secured", "sec_frank");
            fail("a user without permission read the folder");
        } catch (NoPrivilegeException e) {
        }

        // a folder without permissions of its own takes its parent's
        folder(secured, "Inner", null, ADMIN);
        assertTrue(tree.checkPermission("/Secured/Inner", "sec_carol", JPermissionImpl.READ));

        // permissions of its own replace the parent's
        Hashtable roles = new Hashtable();
        roles.put("sec_analysts", "1110000");
        // Only the role slot is filled. sec_carol's inherited user entry no longer applies, so she
        // loses read, while sec_dave gains write through sec_analysts.
        tree.setPermissions("/Secured/Inner", 0, new Hashtable[] {new Hashtable(), roles, new Hashtable()}, ADMIN);
        assertFalse(tree.checkPermission("/Secured/Inner", "sec_carol", JPermissionImpl.READ));
        assertTrue(tree.checkPermission("/Secured/Inner", "sec_dave", JPermissionImpl.WRITE));

        // The same outcomes must still hold after the tree is reloaded.
        tree.reloadTree();
        assertTrue(tree.checkPermission("/Secured/Inner", "sec_dave", JPermissionImpl.WRITE));
        assertFalse(tree.checkPermission("/Secured/Inner", "sec_carol", JPermissionImpl.READ));
    }

    @Test
    public void userWithoutWriteCannotAddButOwnerKeepsFullRights() throws Exception {
        Folder shared = folder(tree.getRoot(), "Shared", users("sec_carol", "1111111"), ADMIN);
        try {
            // sec_frank has no entry on /Shared, so adding a folder there as him is refused.
            folder(shared, "ByFrank", null, "sec_frank");
            fail("a user without write permission added a folder");
        } catch (NoPrivilegeException e) {
        }

        // a user who is no administrator keeps every right on what it sets, and cannot pass on grant
        folder(shared, "ByCarol", users("sec_dave", "1111111"), "sec_carol");
        // sec_carol asked for "1111111" for sec_dave, but it is stored as "1111110" with the last
        // digit cleared. Her own entry keeps all seven digits.
        Hashtable set = tree.getPermissions("/Shared/ByCarol", 0, ADMIN)[0];
        assertEquals("1111111", set.get("sec_carol"));
        assertEquals("1111110", set.get("sec_dave"));

        // write, execute or schedule bring read along
        tree.setPermissions("/Shared", 0, users("sec_erin", "0010000"), ADMIN);
        // The call set "0010000" for sec_erin, and "0110000" is stored: the second digit is added
        // alongside the third.
        assertEquals("0110000", tree.getPermissions("/Shared", 0, ADMIN)[0].get("sec_erin"));
    }

    @Test
    public void administratorsAndUserFolders() throws Exception {
        assertTrue(security.isAdminUser(ADMIN));
        assertFalse(security.isAdminUser("sec_carol"));
        // the administrator passes without an ACL entry, others need one
        assertTrue(tree.checkPermission("/", ADMIN, JPermissionImpl.GRANT));
        assertFalse(tree.checkPermission("/", "sec_frank", JPermissionImpl.READ));

        // Each user has a folder under /USERFOLDERPATH named after them, which they can open and
        // add to without any entry set here.
        Folder own = (Folder) tree.getNodeByPath("/USERFOLDERPATH/sec_dave", "sec_dave");
        folder(own, "Mine", null, "sec_dave");
        assertTrue(tree.checkPermission("/USERFOLDERPATH/sec_dave/Mine", "sec_dave", JPermissionImpl.DELETE));
        // another user's own folder is closed to everyone else, the administrator too
        try {
            // admin passes checkPermission on the root with no entry, yet is refused inside
            // sec_dave's own folder.
            tree.getNodeByPath("/USERFOLDERPATH/sec_dave/Mine", ADMIN);
            fail("another user's folder was read");
        } catch (NoPrivilegeException e) {
        }
    }

    @Test
    public void usersRolesAndGroupsAreLookedUp() throws Exception {
        User dave = security.getUser("sec_dave");
        // dave's role comes from the user profile row, and erin's group comes from the row addPair
        // wrote into the GU profile table.
        assertTrue(dave.getParentRoleNames().contains("sec_analysts"));
        User erin = security.getUser("sec_erin");
        assertTrue(erin.getGroupNames().contains("sec_subteam"));

        SecurityAdapterImpl adapter = new SecurityAdapterImpl();
        // Only sec_erin is returned, and she is reached through the nested sec_subteam; sec_team
        // has no users of its own.
        Vector teamUsers = adapter.getAllContainedUserNamesByGroup(realm, "sec_team");
        assertEquals(1, teamUsers.size());
        assertTrue(teamUsers.contains("sec_erin"));
        // sec_dave holds the role directly. sec_erin reaches it through sec_subteam, then
        // sec_team, then the RG row linking sec_analysts to sec_team.
        Vector roleUsers = adapter.getAllUserNamesByReferedRole(realm, "sec_analysts");
        assertTrue(roleUsers.contains("sec_dave"));
        assertTrue(roleUsers.contains("sec_erin"));
        // The password comes back exactly as the setup stored it in the user table.
        assertEquals("pw", adapter.getPassword(realm, "sec_carol"));
        try {
            security.getUser("sec_nobody");
            fail("an unknown user was found");
        } catch (jet.server.api.exception.NoSuchUserException e) {
        }
    }
}
