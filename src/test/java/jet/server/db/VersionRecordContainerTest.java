/*
 * Tests VersionRecordContainer on a temporary root that holds a defaultRealm directory. Records
 * are added with values derived from their id, committed, closed and read back through a new
 * container. The migration test writes a record through the legacy constructor and stores a
 * resource.alias file. It then checks that opening the current container rewrites the record paths
 * and renames the old table.
 */
package jet.server.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The flat-file version records of a realm (VersionRecordContainer): added, read, filtered and
 * removed, kept across reopening, and migrated from a legacy "version" table with catalog aliases.
 */
public class VersionRecordContainerTest {

    private File root;

    private File realm;

    @Before
    public void makeDirectories() throws IOException {
        root = Files.createTempDirectory("versions").toFile();
        realm = new File(root, "defaultRealm");
        realm.mkdirs();
    }

    @After
    public void removeDirectories() {
        delete(root);
    }

    /**
     * Deletes depth first, so each directory is already empty when its own delete runs.
     */
    private static void delete(File f) {
        File[] files = f.listFiles();
        for (int i = 0; files != null && i < files.length; i++)
            delete(files[i]);
        f.delete();
    }

    private VersionRecordContainer open() {
        // Every reopen goes through here, so all containers in a test use the same realm directory
        // and root.
        return new VersionRecordContainer(true, realm.getPath(), root.getPath() + File.separator, "defaultRealm");
    }

    private static VersionRecord add(VersionRecordContainer c, int id, String cat, String user) {
        // Fields follow the id. For id 2 the report is r2.cls, generated at 2000 ms, expiring
        // because 2 is even, with task task2. Result formats are always 3 and the expiration time
        // is null.
        return c.addVersionRecord(id, cat, "r" + id + ".cls", "p" + id, "res" + id, 3L, new Date(1000L * id),
                user, id % 2 == 0, null, "v" + id, 1, "task" + id);
    }

    @Test
    public void versionRecordsAreKeptAcrossReopening() throws Exception {
        VersionRecordContainer c = open();
        c.init();
        assertNotNull(add(c, 1, "/a.cat", "admin"));
        add(c, 2, "/a.cat", "guest");
        add(c, 3, "/b.cat", "admin");
        c.commit();
        c.close();

        c = open();
        VersionRecord r = c.getVersionRecord(2);
        assertEquals("/a.cat", r.getCatFile());
        assertEquals("r2.cls", r.getReportFile());
        assertEquals("guest", r.getSubmitUser());
        assertEquals(new Date(2000L), r.getGenerateTime());
        assertTrue(r.getExpire());
        assertNull(r.getExpirationTime());
        assertEquals(3L, r.getResultFormats());
        assertEquals("task2", r.getTaskId());
        assertEquals(3, c.getVersionRecords().size());
        // The catalog filter finds ids 1 and 2 when given /A.CAT for /a.cat, so it ignores case.
        // The second query combines user admin, the value 1 and task3, and finds only id 3.
        assertEquals(2, c.getVersionRecords("/A.CAT", null, null, null, null, -1, null).size());
        assertEquals(1, c.getVersionRecords(null, null, null, null, "admin", 1, "task3").size());

        // Removal shows at once, before commit. After commit and reopen it persists and two
        // records remain.
        c.removeVersionRecord(1);
        assertNull(c.getVersionRecord(1));
        c.commit();
        c.close();

        c = open();
        assertNull(c.getVersionRecord(1));
        assertEquals(2, c.getVersionRecords().size());
        c.close();
    }

    @Test
    public void aLegacyVersionTableIsMigratedWithItsCatalogAliases() throws Exception {
        String catalogs = new File(root, "catalogs").getPath();
        // The legacy constructor writes to a table named version in the realm directory, which
        // migration later renames.
        VersionRecordContainer legacy = new VersionRecordContainer(false, "version", realm.getPath(),
                root.getPath() + File.separator, "defaultRealm");
        legacy.addVersionRecord(7, catalogs + File.separator + "sales" + File.separator + "s.cat",
                "/old/dir/r.cls", "/old/p", "/old/res", 0L, new Date(7000L), "admin", false, null, "v7", 1, "t7");
        legacy.commit();
        legacy.close();
        Properties alias = new Properties();
        // The alias maps /Catalogs to the real catalogs directory, so the migrated catalog path
        // reads /Catalogs/sales/s.cat.
        alias.setProperty("/Catalogs", catalogs);
        FileOutputStream out = new FileOutputStream(new File(realm, "resource.alias"));
        alias.store(out, null);
        out.close();

        VersionRecordContainer c = open();
        c.init();
        VersionRecord r = c.getVersionRecord(7);
        assertNotNull(r);
        // Migration keeps only the file names of the report and result files, dropping /old/dir
        // and /old.
        assertEquals("/Catalogs/sales/s.cat", r.getCatFile());
        assertEquals("r.cls", r.getReportFile());
        assertEquals("res", r.getResultFile());
        assertFalse(new File(realm, "version").exists());
        assertTrue(new File(realm, "version.OldVersion").exists());
        c.close();
    }
}
