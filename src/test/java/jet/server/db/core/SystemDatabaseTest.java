/*
 * Checks the report home's system database through the props and member tables of the
 * GlobalDataService singleton and through the systemtables database of DBManager's system
 * workspace. Each test calls ReportHomeFixture.start() first. The tests that write props use their
 * own test.* set names and delete them at the end. The backup tests write zips under temp. The
 * last test rewrites a backup with one table's data cut short, to see that the restore throws and
 * the live rows stay as they were.
 */
package jet.server.db.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import jet.server.ReportHomeFixture;
import jet.server.api.db.DBManager;
import jet.server.api.db.Database;
import jet.server.db.cfg.PropsTable;
import jet.server.db.zeroconfig.MemberTableImpl;

import org.junit.Test;

/**
 * The system database: ServerEnv.getServerProps() (through the fixture) reads bin/dbconfig.xml
 * into the WorkspaceManager and opens the embedded HSQLDB systemtables database of the report home
 * with GlobalDataService.init, which creates the system tables; DBManager backs it up to a zip and
 * it is restored from it.
 */
public class SystemDatabaseTest {

    @Test
    public void opensTheSystemDatabaseInTheReportHomeWithItsTables() throws Exception {
        String home = ReportHomeFixture.start();
        GlobalDataService service = GlobalDataService.getInstance();
        assertNotNull(service);
        // the relative url of dbconfig.xml lies in the report home
        assertTrue(new File(home, "properties" + File.separator + "systemtables.script").exists());

        Database db = service.getPropsTable().getDatabase();
        // Systemtables() lists the created tables; each name is passed as the assertion message.
        String[] names = { "CFG_PROPS_2", "MEMBERS", "UPDATEDETAILS_1", "TBL_LOCK_MIREVO",
                "TBL_IDGENRATOR_MIREVO", "TBL_DUAL_MIREVO", "GLOBAL_NLS_TEXT_1" };
        for (int i = 0; i < names.length; i++)
            assertTrue(names[i], db.Systemtables().contains(names[i]));
    }

    @Test
    public void propsSetsAreMergedOrReplacedAndMemberIdsCountUp() throws Exception {
        ReportHomeFixture.start();
        PropsTable props = GlobalDataService.getInstance().getPropsTable();
        Properties p = new Properties();
        p.setProperty("a", "1");
        p.setProperty("b", "two words");
        // With true the whole set is written. The single-key overload below changes only a, so a
        // becomes 3 and b keeps its value.
        props.updateProp("test.set", p, true);
        props.updateProp("test.set", "a", "3");
        Properties read = props.queryProp("test.set");
        assertEquals("3", read.getProperty("a"));
        assertEquals("two words", read.getProperty("b"));

        Properties only = new Properties();
        only.setProperty("c", "x");
        // With true the set is replaced: only c remains, so the size is 1 and a is gone.
        props.updateProp("test.set", only, true);
        read = props.queryProp("test.set");
        assertEquals(1, read.size());
        assertNull(read.getProperty("a"));

        props.deleteProp("test.set");
        assertEquals(0, props.queryProp("test.set").size());

        MemberTableImpl members = GlobalDataService.getInstance().getMemberTable();
        members.setRMIHost("localhost");
        members.setRMIPort(1129);
        // Each call hands out the next integer: first, then first + 1.
        int first = members.getNewMemberID();
        assertEquals(first + 1, members.getNewMemberID());
    }

    @Test
    public void backsUpToAZipAndRestoresFromIt() throws Exception {
        String home = ReportHomeFixture.start();
        // The same systemtables database the props table uses, fetched by name from the system
        // workspace.
        Database db = DBManager.getSystemWorkspace().databases("systemtables");
        PropsTable props = GlobalDataService.getInstance().getPropsTable();
        props.updateProp("test.backup", "a", "1");
        File zip = new File(home, "temp" + File.separator + "system-backup.zip");
        assertTrue(DBManager.backup(db, zip.getPath()));
        // The backup's manifest names systemRealm as the realm.
        assertEquals("systemRealm", DBManager.getVolumeSummary(zip.getPath()).getProperty("realm"));

        // The key is deleted after the backup, so a=1 can only come back through the restore.
        props.deleteProp("test.backup");
        assertTrue(db.restore(zip.getPath()));
        assertEquals("1", props.queryProp("test.backup").getProperty("a"));
        props.deleteProp("test.backup");
        zip.delete();
    }

    @Test
    public void aTableWhoseArchivedRowsCannotBeReadKeepsItsRows() throws Exception {
        String home = ReportHomeFixture.start();
        Database db = DBManager.getSystemWorkspace().databases("systemtables");
        PropsTable props = GlobalDataService.getInstance().getPropsTable();
        File zip = new File(home, "temp" + File.separator + "system-backup.zip");
        assertTrue(DBManager.backup(db, zip.getPath()));
        // the same archive with the props table's rows cut short
        File cut = new File(home, "temp" + File.separator + "system-cut.zip");
        // Copies every entry of the backup but writes only half the bytes of the entry ending in
        // CFG_PROPS_2.dat, so an entry of 1000 bytes becomes 500.
        ZipFile in = new ZipFile(zip);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(cut));
        for (Enumeration e = in.entries(); e.hasMoreElements();) {
            ZipEntry entry = (ZipEntry) e.nextElement();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            InputStream is = in.getInputStream(entry);
            // A byte-by-byte copy into memory, so the entry's full length is known before the cut.
            for (int b; (b = is.read()) != -1;)
                data.write(b);
            is.close();
            byte[] bytes = data.toByteArray();
            out.putNextEntry(new ZipEntry(entry.getName()));
            out.write(bytes, 0, entry.getName().endsWith("CFG_PROPS_2.dat") ? bytes.length / 2 : bytes.length);
            out.closeEntry();
        }
        out.close();
        in.close();

        // Written after the backup, so this row exists only in the live table. Finding it again
        // after the failed restore shows the table kept its rows.
        props.updateProp("test.cut", "a", "1");
        try {
            db.restore(cut.getPath());
            fail("rows cut short are not restored");
        } catch (IOException e) {
        }
        assertEquals("1", props.queryProp("test.cut").getProperty("a"));
        props.deleteProp("test.cut");
        zip.delete();
        cut.delete();
    }
}
