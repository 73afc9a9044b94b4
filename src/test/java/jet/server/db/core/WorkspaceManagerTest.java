/*
 * Each test starts the report home fixture, whose bin/dbconfig.xml defines the system and realm
 * workspaces, and reads them through DBManager. The first test saves the configuration and parses
 * the written XML to see how a database element stores the login. The second probes HSQLDB
 * connections. The third appends a second configuration file through WorkspaceManager properties
 * and removes the added workspace afterwards.
 */
package jet.server.db.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.Properties;

import jet.server.ReportHomeFixture;
import jet.server.api.db.DBManager;
import jet.server.api.db.Database;
import jet.server.util.XMLUtil;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Configuring the connections: the WorkspaceManager reads the workspaces and databases of
 * dbconfig.xml and writes them back (user and password only in encrypt-sign); DBManager tests a
 * connection.
 */
public class WorkspaceManagerTest {

    @Test
    public void readsTheDatabasesOfDbconfigAndWritesThemBackWithTheLoginSigned() throws Exception {
        String home = ReportHomeFixture.start();
        // The fixture's system workspace holds an embedded HSQLDB database, systemtables, with
        // user sa.
        Database system = DBManager.getSystemWorkspace().databases("systemtables");
        assertEquals("org.hsqldb.jdbcDriver", system.getProperty("driver"));
        assertEquals("jdbc:hsqldb:properties/systemtables", system.getProperty("url"));
        assertEquals("sa", system.getProperty("user"));
        assertNotNull(DBManager.workspaces("defaultRealm").databases("realmtables"));

        // An extra property must come back from saveConfig as its own child element; it is set
        // back to null at the end of the test.
        system.setProperty("schema-test", "kept");
        DBManager.saveConfig();
        Document doc = XMLUtil.loadDocument(new File(home, "bin" + File.separator + "dbconfig.xml"));
        // In the first database element of the first saved workspace, no user element remains and
        // exactly one encrypt-sign element holds the login.
        Element ws = XMLUtil.getChildElements(doc.getDocumentElement(), "workspace")[0];
        Element db = XMLUtil.getChildElements(ws, "database")[0];
        assertEquals(0, XMLUtil.getChildElements(db, "user").length);
        assertEquals(1, XMLUtil.getChildElements(db, "encrypt-sign").length);
        assertEquals(1, XMLUtil.getChildElements(db, "schema-test").length);

        // the signed login is read back as user and password
        DatabaseImpl read = new DatabaseImpl(null, "x");
        // A DatabaseImpl with no parent reads the element back, and the login comes out of
        // encrypt-sign as user sa with an empty password.
        read.buildFrom(db);
        assertEquals("sa", read.getProperty("user"));
        assertEquals("", read.getProperty("password"));
        system.setProperty("schema-test", null);
    }

    @Test
    public void testsAConnectionAndRefusesAWrongDriverOrUrl() throws Exception {
        String home = ReportHomeFixture.start();
        Properties p = new Properties();
        p.setProperty("driver", "org.hsqldb.jdbcDriver");
        // The URL points to a file database under the home's temp directory; shutdown=true makes
        // HSQLDB close it when the last connection closes.
        p.setProperty("url", "jdbc:hsqldb:file:" + home + "temp" + File.separator + "probe;shutdown=true");
        p.setProperty("user", "sa");
        p.setProperty("password", "");
        assertTrue(DBManager.testConnecting(p));
        // testConnecting reports failure as false both for a driver class that cannot be loaded
        // and for a URL no driver accepts.
        p.setProperty("driver", "no.such.Driver");
        assertFalse(DBManager.testConnecting(p));
        p.setProperty("driver", "org.hsqldb.jdbcDriver");
        p.setProperty("url", "jdbc:nosuchdb:x");
        assertFalse(DBManager.testConnecting(p));
    }

    @Test
    public void aWorkspaceOfTheFileIsAddedOnlyWhenItsNameIsNew() throws Throwable {
        ReportHomeFixture.start();
        File f = File.createTempFile("dbconfig", ".xml");
        f.deleteOnExit();
        FileWriter w = new FileWriter(f);
        // The file repeats the systemRealm workspace with a database named other, and adds
        // extraRealm, whose database uses the name systables.
        w.write("<dbconfig><workspace name=\"systemRealm\"><database name=\"other\"><url>jdbc:x</url></database></workspace>"
                + "<workspace name=\"extraRealm\"><database name=\"systables\"><url>jdbc:y</url></database></workspace></dbconfig>");
        w.close();
        Properties p = new Properties();
        p.setProperty(WorkspaceManager.ACTIVE_WORKSPACE, "defaultRealm");
        p.setProperty(WorkspaceManager.WORK_MODE, "2");
        p.setProperty(WorkspaceManager.DATASOURCE + "extra", WorkspaceManager.URL_FILE + f.getAbsolutePath());
        // systemRealm already exists, so its workspace in the file is skipped and other is never
        // found; extraRealm is new and is added.
        WorkspaceManager.getInstance().append(p);
        try {
            assertNull(DBManager.getSystemWorkspace().databases("other"));
            // an old database name is read under its new one
            assertNotNull(DBManager.workspaces("extraRealm").databases(WorkspaceManager.DB_REALM));
        } finally {
            // Removing extraRealm in finally keeps the appended workspace out of later tests even
            // when an assertion fails.
            WorkspaceManager.getInstance().remove(DBManager.workspaces("extraRealm"));
        }
    }
}
