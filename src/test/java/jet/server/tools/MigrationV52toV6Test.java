/*
 * Runs the migration tool in a separate JVM against a throwaway old home and checks the rows it
 * writes into the new home's realm database. It first copies the report home named by the
 * reporthome system property into a fresh new home. It then writes one row into each of three
 * server tables of an HSQLDB file database in the old home, and shuts that database down so the
 * child process can open its files. The child gets the test's java executable, classpath and any
 * -Xbootclasspath options, and takes the new home and then the old home as arguments. Its exit
 * code must be zero and its merged output must hold the completion message. Both temporary folders
 * are deleted whatever the outcome.
 */
package jet.server.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

/**
 * Migrating an old report home: "java jet.server.tools.MigrationV52toV6 newHome oldHome" copies
 * the result versions, version limits and completed tasks a server kept in the old home's
 * database (tables VERSIONR, VERSIONL and COMPLETE of the server) into the realm database of the
 * new home.
 */
public class MigrationV52toV6Test {

    @Test
    public void copiesTheServerTablesOfAnOldHomeIntoTheNewRealmDatabase() throws Exception {
        // Both folders come from tempDir and are removed in finally, so a failing migration leaves
        // nothing behind.
        File oldHome = tempDir("oldhome");
        File newHome = tempDir("newhome");
        try {
            migrate(oldHome, newHome);
        } finally {
            delete(oldHome);
            delete(newHome);
        }
    }

    private void migrate(File oldHome, File newHome) throws Exception {
        // The new home starts as a full copy of the working report home (the folder "reporthome"
        // when the property is unset), so its realm database exists before the migration.
        copy(new File(System.getProperty("reporthome", "reporthome")), newHome);

        // Registers the HSQLDB driver with DriverManager.
        Class.forName("org.hsqldb.jdbcDriver");
        // The old home's server database is the file database "systable" in the old home folder,
        // created by this connection as user sa with an empty password.
        Connection old = DriverManager.getConnection("jdbc:hsqldb:file:" + oldHome.getPath() + File.separator + "systable", "sa", "");
        Statement st = old.createStatement();
        // The three tables carry the suffix SRV1_1; the one result version row has catalog
        // /sales/a.cat and report r.cls, a report name without a folder.
        st.execute("CREATE CACHED TABLE VERSIONRSRV1_1 (id INTEGER NOT NULL IDENTITY, VersionId INTEGER NOT NULL,"
                + " VersionName VARCHAR(256), CatFile VARCHAR(256), RptFile VARCHAR(256), ParamFile VARCHAR(256),"
                + " ResultFile VARCHAR(256), TaskId VARCHAR(128), Submitter VARCHAR(128), ResultFormats BIGINT,"
                + " CreatedTime BIGINT, ExpirationTime BIGINT, LaunchType INTEGER, Expire BIT, UNIQUE(id, VersionId))");
        st.execute("INSERT INTO VERSIONRSRV1_1 (VersionId, VersionName, CatFile, RptFile, ParamFile, ResultFile, TaskId,"
                + " Submitter, ResultFormats, CreatedTime, ExpirationTime, LaunchType, Expire)"
                + " VALUES (1, 'v1', '/sales/a.cat', 'r.cls', 'p', 'out/r.pdf', 't1', 'admin', 4, 1000, 0, 1, false)");
        // A version limit of 7 for the same catalog and report, expected later as maxVersionAmount
        // of /sales/r.cls.
        st.execute("CREATE CACHED TABLE VERSIONLSRV1_1 (id INTEGER NOT NULL IDENTITY, CatFile VARCHAR(256),"
                + " RptFile VARCHAR(256), MaxAmount INTEGER)");
        st.execute("INSERT INTO VERSIONLSRV1_1 (CatFile, RptFile, MaxAmount) VALUES ('/sales/a.cat', 'r.cls', 7)");
        // The completed-task table; its one row is record rec1 of task t1, marked successful.
        st.execute("CREATE CACHED TABLE COMPLETESRV1_1 (id INTEGER NOT NULL IDENTITY, RecordId VARCHAR(128) NOT NULL,"
                + " TaskId VARCHAR(128) NOT NULL, TaskClass VARCHAR(256) NOT NULL, CatFile VARCHAR(256), RptFile VARCHAR(256),"
                + " ParamFile VARCHAR(256), ResultFile VARCHAR(256), Error VARCHAR(256), EngMsg VARCHAR(512),"
                + " Submitter VARCHAR(128), CompletedTime BIGINT, formatExists BIGINT, formatSuccessful BIGINT,"
                + " VersionId INTEGER, LaunchType INTEGER, Successful BIT, UNIQUE(id, RecordId))");
        st.execute("INSERT INTO COMPLETESRV1_1 (RecordId, TaskId, TaskClass, CatFile, RptFile, ParamFile, ResultFile,"
                + " Error, EngMsg, Submitter, CompletedTime, formatExists, formatSuccessful, VersionId, LaunchType, Successful)"
                + " VALUES ('rec1', 't1', 'RunTask', '/sales/a.cat', 'r.cls', 'p', 'out/r.pdf', '', '', 'admin', 2000, 4, 4, 1, 1, true)");
        // SHUTDOWN writes out and closes the file database, so the child process can open the same
        // files.
        st.execute("SHUTDOWN");
        old.close();

        List cmd = new ArrayList();
        // The child runs on the same Java installation as the test, found through java.home.
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        // Only the -Xbootclasspath options of the test JVM are passed on; no other JVM option is.
        for (Iterator it = ManagementFactory.getRuntimeMXBean().getInputArguments().iterator(); it.hasNext();) {
            String arg = (String) it.next();
            if (arg.startsWith("-Xbootclasspath"))
                cmd.add(arg);
        }
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add("jet.server.tools.MigrationV52toV6");
        // The new home comes first, then the old home.
        cmd.add(newHome.getPath());
        cmd.add(oldHome.getPath());
        ProcessBuilder pb = new ProcessBuilder(cmd);
        // Error output is merged into standard output so one loop drains everything; reading to
        // the end before waitFor keeps the child from blocking on a full pipe.
        pb.redirectErrorStream(true);
        Process p = pb.start();
        InputStream out = p.getInputStream();
        StringBuffer text = new StringBuffer();
        int c;
        // Each byte becomes one char, which is enough for the ASCII message checked below.
        while ((c = out.read()) != -1)
            text.append((char) c);
        // The tool's whole output is the failure message, so a failed run shows its log.
        assertEquals(text.toString(), 0, p.waitFor());
        assertTrue(text.toString(), text.indexOf("migrate completed table successfully!") >= 0);

        // The realm database of the new home, under properties/realmtables.
        Connection realm = DriverManager.getConnection("jdbc:hsqldb:file:" + newHome.getPath() + File.separator
                + "properties" + File.separator + "realmtables", "sa", "");
        try {
            Statement q = realm.createStatement();
            // Result versions go to DYNAMICRESULT_2 with the report's full path as reportName.
            ResultSet rs = q.executeQuery("SELECT reportName, resultFile, taskID FROM DYNAMICRESULT_2");
            assertTrue(rs.next());
            // the report without a folder lies in the folder of its catalog
            assertEquals("/sales/r.cls", rs.getString(1));
            assertEquals("out/r.pdf", rs.getString(2));
            assertEquals("t1", rs.getString(3));
            // The version limit goes to DYNAMICNODE_5 under the report's full path.
            rs = q.executeQuery("SELECT maxVersionAmount FROM DYNAMICNODE_5 WHERE name='/sales/r.cls'");
            assertTrue(rs.next());
            assertEquals(7, rs.getInt(1));
            // The completed task goes to COMPLETEDTABLE_4 with its success flag kept.
            rs = q.executeQuery("SELECT recordId, taskId, successful FROM COMPLETEDTABLE_4");
            assertTrue(rs.next());
            assertEquals("rec1", rs.getString(1));
            assertEquals("t1", rs.getString(2));
            assertTrue(rs.getBoolean(3));
            // Shuts the realm database down so its files are released before the folder is
            // deleted.
            q.execute("SHUTDOWN");
        } finally {
            realm.close();
        }
    }

    /**
     * Deletes depth first; listFiles gives null for a plain file, which ends the recursion, and
     * failed deletes are ignored.
     */
    private static void delete(File f) {
        File[] files = f.listFiles();
        for (int i = 0; files != null && i < files.length; i++)
            delete(files[i]);
        f.delete();
    }

    /**
     * createTempFile reserves a unique name; that file is then replaced by a folder of the same
     * name.
     */
    private static File tempDir(String name) throws Exception {
        File dir = File.createTempFile(name, "");
        dir.delete();
        dir.mkdirs();
        return dir;
    }

    /**
     * Copies recursively: each folder is recreated and walked, and each file is copied in chunks
     * of up to 8192 bytes.
     */
    private static void copy(File from, File to) throws Exception {
        if (from.isDirectory()) {
            to.mkdirs();
            String[] names = from.list();
            for (int i = 0; i < names.length; i++)
                copy(new File(from, names[i]), new File(to, names[i]));
            return;
        }
        InputStream in = new FileInputStream(from);
        OutputStream out = new FileOutputStream(to);
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0)
            out.write(buf, 0, n);
        out.close();
        in.close();
    }
}
