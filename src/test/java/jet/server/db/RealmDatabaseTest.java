/*
 * Exercises one realm's database through the data service that open() fetches once for the whole
 * class, so every test works on the same tables. The tests go through the service's table objects
 * to add and read folders, version nodes, result, catalog and report versions, saved parameter
 * lists and triggers. They also back the database up to a zip under the report home's temp folder,
 * restore it, and check DBManager's statistics and history check. Two upgrade tests instead build
 * an older table with plain JDBC in a separate HSQLDB file and open a DatabaseImpl on it through
 * openRealm. They then see whether a table class merges the old rows into its new table or leaves
 * them in place.
 */
package jet.server.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jet.server.ReportHomeFixture;
import jet.server.ServerEnv;
import jet.server.api.db.DBManager;
import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.WorkspaceImpl;
import jet.server.db.paramlist.SavedParamListRecord;
import jet.server.db.paramlist.SavedParamListTableImpl;
import jet.server.db.resource.FolderRecord;
import jet.server.db.resource.NodeTableImpl;
import jet.server.db.resource.VersionNodeRecord;
import jet.server.db.security2.AclEntryTableImpl;
import jet.server.intf.version.ResultVersionTableNew;
import jet.server.jrc.JRDataService;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.trigger.ExternTriggerImpl;
import jet.server.trigger.TriggerTableImpl;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The realm database: the realm's data service (JRDataService) opens the realm's database of
 * dbconfig.xml and creates its tables (merging an older table into the new one); the database is
 * backed up to a zip and restored from it; DBManager counts its result versions and checks the
 * history's integrity.
 */
public class RealmDatabaseTest {

    /**
     * Set once in open(); every test reaches its tables through it.
     */
    private static JRDataService service;

    @BeforeClass
    public static void open() throws Exception {
        // start() must run first so that ServerEnv can answer the active realm's name used in the
        // lookup.
        ReportHomeFixture.start();
        // the realm's one data service, as the server makes it; it stays open for later tests
        service = UserDataToolkit.getDataService(ServerEnv.getActiveRealm());
    }

    @Test
    public void createsTheTablesOfTheRealm() throws Exception {
        // Realmtables() lists the names of the realm's tables. Each name is passed as the
        // assertion message, so a missing table is reported by name.
        Database db = service.getDatabase();
        String[] names = { "NODES_5", "FOLDERS_4", "RESOURCENODES_5", "VERSIONNODES_3", "USERS_4",
                "ACLS_2", "ACLENTRIES_3", "CATALOGVERSION_3", "REPORTVERSION_3", "RESULTVERSION_2",
                "DYNAMICRESULT_2", "COMPLETEDTABLE_4", "SCHDLASTEXETIME_1", "TRIGGERS_1",
                "JR_QRTZ_JOB_DETAILS", "JR_QRTZ_TRIGGERS", "JR_QRTZ_LOCKS", "HISTORY_PARAMLIST_TABLE_1",
                "ALIAS_MAPPING_KEY", "CFG_PROPS_2" };
        for (int i = 0; i < names.length; i++)
            assertTrue(names[i], db.Realmtables().contains(names[i]));
        assertNotNull(service.getCompletedTable());
    }

    @Test
    public void foldersAndVersionsKeepTheirNodeColumnsAndOrder() throws Exception {
        // Of these positional values, the name f, the real path /real, the version amount 3 and a
        // shared flag (expected true) are read back below.
        FolderRecord folder = service.getFolderTable().addRecord("f", "admin", new Date(), -1, -1,
                "folder", "/real", "admin", 3, true, false, true, false, false, null, false, -1);
        FolderRecord read = service.getFolderTable().getFolderByID(folder.getID());
        assertEquals("f", read.getName());
        assertEquals("/real", read.getRealPath());
        assertTrue(read.isShared());
        assertEquals(3, read.getMaxVersionAmount());

        // A resource id derived from the new folder's id, used as the owner of both version nodes.
        int resource = folder.getID() + 1000;
        // v1 carries Long.MAX_VALUE and v2 carries 0 in the same position. Exactly one of the two
        // counts as expired below, and latest and earliest resolve to v2 and v1.
        VersionNodeRecord v1 = service.getVersionNodeTable().addRecord("1", "admin", new Date(),
                resource, -1, null, resource, 1, Long.MAX_VALUE, null, null, null);
        VersionNodeRecord v2 = service.getVersionNodeTable().addRecord("2", "admin", new Date(),
                resource, -1, null, resource, 2, 0L, null, null, null);
        assertEquals(v2.getID(), service.getVersionNodeTable().getLatestVersionID(resource));
        assertEquals(v1.getID(), service.getVersionNodeTable().getEarliestVersion(resource).getID());
        assertEquals(2, service.getVersionNodeTable().getVersionNodeAmount(resource));
        // only the version whose expiration time has passed
        List expired = service.getVersionNodeTable().getExpiredVersions();
        int ours = 0;
        // Other rows in the shared database may also have expired, so only those of this resource
        // are counted.
        for (int i = 0; i < expired.size(); i++)
            if (((VersionNodeRecord) expired.get(i)).getResourceID() == resource)
                ours++;
        assertEquals(1, ours);
        service.getVersionNodeTable().deleteRecordsByResource(resource);
        // -1 is the answer once no version of the resource remains.
        assertEquals(-1, service.getVersionNodeTable().getLatestVersionID(resource));
        removeFolder(folder.getID());
        // The two version ids are also deleted from the node table, as removeFolder does for the
        // folder.
        service.getNodeTable().deleteRecord(v1.getID());
        service.getNodeTable().deleteRecord(v2.getID());
    }

    @Test
    public void backsUpToAZipAndRestoresFromIt() throws Exception {
        String home = ReportHomeFixture.home();
        new File(home, "history").mkdirs();
        Database db = service.getDatabase();
        FolderRecord folder = service.getFolderTable().addRecord("kept", "admin", new Date(), -1, -1,
                null, null, "admin", 0, true, false, false, false, false, null, false, -1);
        File zip = new File(home, "temp" + File.separator + "realm-backup.zip");
        // getVolumeSummary reads the zip's manifest back: status 0, the active realm's name, and a
        // table set that names FOLDERS_4.
        assertTrue(DBManager.backup(db, zip.getPath()));
        Properties summary = DBManager.getVolumeSummary(zip.getPath());
        assertEquals("0", summary.getProperty("status"));
        assertEquals(ServerEnv.getActiveRealm(), summary.getProperty("realm"));
        assertTrue(summary.getProperty("tableset").indexOf("FOLDERS_4") >= 0);

        // The folder is deleted after the backup, so finding it again under the same id can only
        // come from the restore.
        service.getFolderTable().deleteRecord(folder.getID());
        assertNull(service.getFolderTable().getFolderByID(folder.getID()));
        assertTrue(db.restore(zip.getPath()));
        assertEquals("kept", service.getFolderTable().getFolderByID(folder.getID()).getName());
        removeFolder(folder.getID());
    }

    @Test
    public void countsResultVersionsAndTheHistoryCheckDropsWhatNothingRefersTo() throws Exception {
        String home = ReportHomeFixture.home();
        Database db = service.getDatabase();
        ResultVersionTableNew results = service.getResultVersionTableNew();
        // statResultVersion answers the count, earliest creation time and latest creation time at
        // indexes 0, 1 and 2. The count is taken first because other rows may exist.
        int before = ((Number) DBManager.statResultVersion(db)[0].getValue()).intValue();
        // A resource id in 900000..999999 taken from the clock, so it varies between runs.
        int resource = 900000 + (int) (System.currentTimeMillis() % 100000);
        // A folder under history/p2check that no record refers to, which the integrity check is
        // expected to delete and report.
        File stale = new File(home, "history" + File.separator + "p2check" + File.separator + "stale");
        stale.mkdirs();
        try {
            // two versions of a result with no version node: earliest and latest creation time
            results.addRecord("a", resource, "admin", 1000L, "admin", 1000L, 0, 0, 0, 0, null, null, 0L, 0,
                    null, 0L, false, 0, null, 1);
            // Its creation time of 5000000000000 ms sets the latest, and the 1000 above sets the
            // earliest. The 0 in the later position does not become the minimum.
            results.addRecord("b", resource, "admin", 5000000000000L, "admin", 0L, 0, 0, 0, 0, null, null, 0L,
                    0, null, 0L, false, 0, null, 1);
            FieldValue[] stat = DBManager.statResultVersion(db);
            assertEquals(before + 2, ((Number) stat[0].getValue()).intValue());
            assertEquals(1000L, ((Timestamp) stat[1].getValue()).getTime());
            assertEquals(5000000000000L, ((Timestamp) stat[2].getValue()).getTime());

            // Runs on the realmtables database and returns the paths it removed. Besides the stale
            // folder, the two result versions, which have no version node, are expected to be
            // gone.
            Set cleaned = DBManager.checkIntegrality("realmtables");
            assertTrue(cleaned.contains(stale.getAbsolutePath()));
            assertFalse(stale.exists());
            assertEquals(0, results.getAllRecords(resource).size());
        } finally {
            // Deleted again in finally in case an assertion failed before the check removed them.
            results.delRecords(resource);
            // File.delete removes only an empty directory, so p2check goes only once stale is
            // gone.
            new File(home, "history" + File.separator + "p2check").delete();
        }
    }

    @Test
    public void theVersionAmountIsTheNumberOfVersions() throws Exception {
        // what adjustVersions trims a catalog or report to: versions 1, 2 and 3 are three
        int resource = 800000 + (int) (System.currentTimeMillis() % 100000);
        File history = new File(ReportHomeFixture.home(), "history");
        history.mkdirs();
        try {
            for (int i = 1; i <= 3; i++) {
                // Creates the history files that the version rows name, so each row has a file on
                // disk.
                new File(history, "c" + i + ".cat").createNewFile();
                new File(history, "r" + i + ".cls").createNewFile();
                service.getCatalogVersionTable().addRecord("c", resource, "admin", 0L, "admin", 0L, "c" + i + ".cat");
                service.getReportVersionTable().addRecord("r", resource, "admin", 0L, "admin", 0L, "r" + i + ".cls");
            }
            // Counts the rows of this resource: three adds give 3.
            assertEquals(3, service.getCatalogVersionTable().getVersionAmount(resource));
            assertEquals(3, service.getReportVersionTable().getVersionAmount(resource));
        } finally {
            service.getCatalogVersionTable().delRecords(resource);
            service.getReportVersionTable().delRecords(resource);
        }
    }

    @Test
    public void anOlderNodesTableIsMergedIntoTheNewOneAndDropped() throws Exception {
        // A separate HSQLDB file under temp/upgrade, so the older table stays out of the realm's
        // own database.
        String url = "jdbc:hsqldb:file:" + ReportHomeFixture.home() + "temp" + File.separator + "upgrade"
                + File.separator + "realmtables";
        Connection old = DriverManager.getConnection(url, "sa", "");
        Statement st = old.createStatement();
        // NODES_4 with one row: id 7, named kept, created by admin.
        st.execute("CREATE CACHED TABLE NODES_4 (id INTEGER NOT NULL PRIMARY KEY, name VARCHAR(256), creatorName VARCHAR(256),"
                + " createTime BIGINT, parentID INTEGER, nodeType TINYINT, aclID INTEGER, description VARCHAR(256),"
                + " enablelinkedcat BIT, linkedcat VARCHAR(256), useinherited BIT, linkedcatid INTEGER)");
        st.execute("INSERT INTO NODES_4 VALUES (7, 'kept', 'admin', 1000, -1, 1, -1, NULL, 0, NULL, 1, -1)");

        // Opened on the same file while the JDBC connection stays open. Creating the node table is
        // expected to mark NODES_4 as updating, carry its row into NODES_5 and drop NODES_4.
        DatabaseImpl db = openRealm("upgradeRealm", url);
        try {
            UpdateDetailsTable details = UpdateDetailsTableImpl.newInstance(db);
            NodeTableImpl.newInstance(db, details);
            assertTrue(details.isUpdating("NODES_4"));
            assertFalse(db.tables().contains("NODES_4"));
            // Queried through the first connection, which sees the same file's tables.
            ResultSet rs = st.executeQuery("SELECT name, creatorName FROM NODES_5 WHERE id=7");
            assertTrue(rs.next());
            assertEquals("kept", rs.getString(1));
            assertEquals("admin", rs.getString(2));
        } finally {
            db.close();
            // SHUTDOWN closes the HSQLDB file database before its connection is closed.
            st.execute("SHUTDOWN");
            old.close();
        }
    }

    @Test
    public void aVersion2AclEntryThatCannotBeCopiedKeepsItsOldTable() throws Exception {
        String url = "jdbc:hsqldb:file:" + ReportHomeFixture.home() + "temp" + File.separator + "upgradeacl"
                + File.separator + "realmtables";
        Connection old = DriverManager.getConnection(url, "sa", "");
        Statement st = old.createStatement();
        // ACLENTRYS_1 holds entry 1 for admin, while ACLENTRIES_2 already holds entry 1 for guest,
        // so copying the old row would clash on the key.
        st.execute("CREATE CACHED TABLE ACLENTRYS_1 (entryID INTEGER NOT NULL PRIMARY KEY, aclID INTEGER,"
                + " principalType TINYINT, principalName VARCHAR(256), posPermissions INTEGER)");
        st.execute("INSERT INTO ACLENTRYS_1 VALUES (1, 5, 1, 'admin', 7)");
        st.execute("CREATE CACHED TABLE ACLENTRIES_2 (entry_id INTEGER NOT NULL PRIMARY KEY, acl_id INTEGER,"
                + " principal_type TINYINT, principal_name VARCHAR(256), is_positive BIT, permissions INTEGER)");
        // the same entry id as the version 1 row
        st.execute("INSERT INTO ACLENTRIES_2 VALUES (1, 6, 1, 'guest', 1, 3)");

        DatabaseImpl db = openRealm("upgradeAclRealm", url);
        try {
            UpdateDetailsTable details = UpdateDetailsTableImpl.newInstance(db);
            // newInstance answers null when the copy cannot be made, and the version 2 row for
            // guest is left unchanged.
            assertNull(AclEntryTableImpl.newInstance(db, details));
            ResultSet rs = st.executeQuery("SELECT principal_name FROM ACLENTRIES_2 WHERE entry_id=1");
            assertTrue(rs.next());
            assertEquals("guest", rs.getString(1));
        } finally {
            db.close();
            st.execute("SHUTDOWN");
            old.close();
        }
    }

    // the realm database on the HSQLDB file holding the older tables a test made
    private static DatabaseImpl openRealm(String workspace, String url) throws Exception {
        // A workspace named by the caller and a database named realmtables, pointed at the given
        // url with the HSQLDB driver, user sa and an empty password before open().
        DatabaseImpl db = new DatabaseImpl(new WorkspaceImpl(workspace), "realmtables");
        db.setProperty("driver", "org.hsqldb.jdbcDriver");
        db.setProperty("url", url);
        db.setProperty("user", "sa");
        db.setProperty("password", "");
        db.open();
        return db;
    }

    // the records a test adds leave no node without a parent for a later load of the tree
    private static void removeFolder(int id) {
        // The folder row and its node row are deleted separately.
        service.getFolderTable().deleteRecord(id);
        service.getNodeTable().deleteRecord(id);
    }

    @Test
    public void refusesAnArchiveOfAnotherDatabaseOrNoArchive() throws Exception {
        String home = ReportHomeFixture.home();
        File other = new File(home, "temp" + File.separator + "other.zip");
        // A hand-built archive with a directory entry and a MANIFEST of properties that both name
        // otherRealm, so a restore into this realm's database must throw.
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(other));
        zos.putNextEntry(new ZipEntry("otherRealm/"));
        zos.closeEntry();
        zos.putNextEntry(new ZipEntry("MANIFEST"));
        Properties p = new Properties();
        p.setProperty("version", "1.0");
        p.setProperty("type", "BAK");
        p.setProperty("realm", "otherRealm");
        p.setProperty("database", "realmtables");
        p.setProperty("tableset", "FOLDERS_4");
        p.store(zos, null);
        zos.closeEntry();
        zos.close();
        try {
            service.getDatabase().restore(other.getPath());
            fail("an archive of another realm is not restored");
        } catch (IOException e) {
            // The index must be above 0: the phrase follows other text in the message.
            assertTrue(e.getMessage().indexOf("is not for") > 0);
        }

        // A zip with no MANIFEST entry makes getVolumeSummary answer status -1 rather than throw.
        File none = new File(home, "temp" + File.separator + "none.zip");
        zos = new ZipOutputStream(new FileOutputStream(none));
        zos.putNextEntry(new ZipEntry("x"));
        zos.closeEntry();
        zos.close();
        assertEquals("-1", DBManager.getVolumeSummary(none.getPath()).getProperty("status"));
    }

    @Test
    public void savedParameterListsAreKeptByUserRealmAndReport() throws Exception {
        SavedParamListTableImpl lists = SavedParamListTableImpl.newInstance(service.getDatabase(),
                service.getUpdateDetailsTable());
        // Counted first because the shared database may already hold admin lists. Two are added
        // and one deleted, hence before + 1 at the end.
        int before = lists.getRecordIDs("admin", "defaultRealm").length;
        int a = lists.addRecord("monthly", "admin", "defaultRealm", "/r.cls", 1, "s1", 10L);
        int b = lists.addRecord("weekly", "admin", "defaultRealm", "/r.cls", 1, "s1", 20L);
        lists.addRecord("other", "guest", "defaultRealm", "/r.cls", 1, "s1", 30L);
        assertTrue(a != b);
        // Filtered by user, realm and report, so guest's list is not counted.
        assertEquals(2, lists.getRecordIDs("admin", "defaultRealm", "/r.cls").length);
        assertEquals(b, lists.getRecordID("admin", "defaultRealm", "/r.cls", "weekly"));
        // Changes the number and string to 2 and s2, which getRecords then filters on, finding
        // only weekly.
        assertTrue(lists.update(b, 2, "s2", 40L));
        Vector records = lists.getRecords("admin", "defaultRealm", "/r.cls", 2, "s2");
        assertEquals(1, records.size());
        assertEquals("weekly", ((SavedParamListRecord) records.elementAt(0)).getName());
        assertTrue(lists.deleteRecord(a));
        assertEquals(before + 1, lists.getRecordIDs("admin", "defaultRealm").length);
    }

    @Test
    public void externalTriggersAreStoredUpdatedAndRemoved() throws Exception {
        TriggerTableImpl triggers = TriggerTableImpl.getInstance();
        // The trigger table is shared, so the current count is the baseline for the checks below.
        int before = triggers.loadTriggers().size();
        ExternTriggerImpl t = new ExternTriggerImpl("nightly", "runs at night");
        t.setNextFireTime(100L);
        assertTrue(triggers.addTrigger(t));
        t.setEnable(false);
        t.setPrevFireTime(50L);
        assertTrue(triggers.updateTrigger(t));
        List loaded = triggers.loadTriggers();
        assertEquals(before + 1, loaded.size());
        ExternTriggerImpl read = null;
        // Finds the trigger by name among any triggers already stored.
        for (int i = 0; i < loaded.size(); i++)
            if ("nightly".equals(((ExternTriggerImpl) loaded.get(i)).getName()))
                read = (ExternTriggerImpl) loaded.get(i);
        assertEquals("nightly", read.getName());
        // The values set after addTrigger come back, so updateTrigger stored them.
        assertEquals(false, read.isEnable());
        assertEquals(50L, read.getPrevFireTime());
        assertTrue(triggers.delTrigger(t));
        assertEquals(before, triggers.loadTriggers().size());
    }
}
