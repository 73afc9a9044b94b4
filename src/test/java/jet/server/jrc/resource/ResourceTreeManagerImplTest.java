/*
 * Exercises the active realm's resource tree manager against a report home that is started once
 * for the class. Nodes are built through the same path each time: a property table from props,
 * then ResourceToolkit.createResourceInfo over that same table, then addSubFolder, addResource or
 * addResult. State is then read back by path, by version list or after reloadTree, which rebuilds
 * the tree from the realm's tables. All tests share one static home and tree, so each test works
 * under a top-level folder of its own name and does not depend on the folders of another test.
 */
package jet.server.jrc.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.ReportHomeFixture;
import jet.server.ServerEnv;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpUtil;
import jet.server.db.dao.CustomFieldDAO;
import jet.server.db.model.CustomFieldModel;
import jet.server.intf.resource.Folder;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.Resource;
import jet.server.intf.resource.ResourceInfo;
import jet.server.intf.resource.Version;
import jet.server.jrc.security.UserDataToolkit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The resource tree of the active realm as the server builds it (UserDataToolkit, as
 * JRRptServer.init asks for it): browsing, publishing, folders, versions, results, node
 * properties and dynamic resources.
 */
public class ResourceTreeManagerImplTest {

    /**
     * Acting user passed to every tree call in this class.
     */
    private static final String ADMIN = "admin";

    /**
     * Path from ReportHomeFixture.start; sample and the dynamic-resource test append "jreports" to
     * it directly, so it is expected to end with a separator.
     */
    private static String home;
    /**
     * Shared by every test, so nodes added by one test stay in the tree for the tests that run
     * after it.
     */
    private static ResourceTreeManagerImpl tree;

    @BeforeClass
    public static void start() throws Exception {
        // The fixture starts first, so the manager is looked up for whichever realm is active once
        // the home is running.
        home = ReportHomeFixture.start();
        tree = UserDataToolkit.getResourceManager(ServerEnv.getActiveRealm());
    }

    /**
     * Builds the smallest property table a tree call takes, holding only the node name; callers
     * add the node type, file path, archive or dynamic flags before passing it on.
     */
    private static Hashtable props(String name) {
        Hashtable ht = new Hashtable();
        ht.put("jrs.node_name", name);
        return ht;
    }

    /**
     * Adds a subfolder as ADMIN; the tests show that repeating a name returns the existing folder
     * and that a blank name returns null.
     */
    private static Folder folder(Folder parent, String name) throws Exception {
        return tree.addSubFolder(parent, props(name), ADMIN);
    }

    /**
     * For example, a home of "/h/" and "SalesByRegion.cls" give
     * "/h/jreports/SampleReports/SalesByRegion.cls" where the separator is '/'.
     */
    private static String sample(String file) {
        return home + "jreports" + File.separator + "SampleReports" + File.separator + file;
    }

    /**
     * The ResourceInfo is built from the same table that addResource receives, so both see the
     * same type and file; the types used here are "0" with jrs.report, "2" with jrs.catalog, and
     * "1" for results in addResult.
     */
    private static Version publish(Folder parent, String name, String nodeType, String fileKey, String file)
            throws Exception {
        Hashtable ht = props(name);
        ht.put("jrs.node_type", nodeType);
        ht.put(fileKey, file);
        ResourceInfo info = ResourceToolkit.createResourceInfo(ht, ADMIN, parent, false, tree);
        return tree.addResource(parent, ht, info, ADMIN);
    }

    /**
     * Every call publishes the same file under the same name, so repeated calls in one folder add
     * versions of one node rather than new nodes.
     */
    private static Version publishReport(Folder parent) throws Exception {
        return publish(parent, "SalesByRegion.cls", "0", "jrs.report", sample("SalesByRegion.cls"));
    }

    @Test
    public void defaultTreeIsBrowsed() throws Exception {
        Folder root = tree.getRoot();
        assertTrue(root.isRoot());
        assertEquals(Node.FOLDER, tree.getNodeByPath("/COMPONENT_LIB", ADMIN).getNodeType());
        assertEquals(Node.FOLDER, tree.getNodeByPath("/USERFOLDERPATH", ADMIN).getNodeType());

        Folder browse = folder(root, "Browse");
        // USERFOLDERPATH resolves by path above, yet the loop checks that it is not among the
        // root's children listed for ADMIN.
        Vector children = tree.getChildren(root, ADMIN);
        assertTrue(children.contains(browse));
        for (int i = 0; i < children.size(); i++)
            assertFalse(((Node) children.elementAt(i)).getAbsolutePath().equals("/USERFOLDERPATH"));
        // paths are looked up without regard to case
        assertEquals("/Browse", tree.getNodeByPath("/browse", ADMIN).getAbsolutePath());
    }

    @Test
    public void reportAndCatalogArePublished() throws Exception {
        Folder sales = folder(tree.getRoot(), "Sales");
        publish(sales, "SampleReports.cat", "2", "jrs.catalog", sample("SampleReports.cat"));
        Version report = publishReport(sales);
        // The first publish of a name gets version 1.
        assertEquals(1, report.getVersionNumber());

        Resource catalog = (Resource) tree.getNodeByPath("/Sales/SampleReports.cat", ADMIN);
        assertEquals(ResourceInfo.CATALOG, catalog.getResourceType());
        // The path is passed as the assert message so that a failure shows where the archive copy
        // was expected.
        String archivedCatalog = catalog.getEntity().getRealPath();
        assertTrue(archivedCatalog, new File(archivedCatalog).isFile());
        Resource rpt = (Resource) tree.getNodeByPath("/Sales/SalesByRegion.cls", ADMIN);
        assertEquals(ResourceInfo.REPORT, rpt.getResourceType());
        assertTrue(rpt.toPathInfo(ADMIN).isReport());
        // the published file is a copy kept in the history directory
        String archived = rpt.getEntity().getRealPath();
        assertTrue(new File(archived).isFile());
        assertFalse(archived.equals(sample("SalesByRegion.cls")));
        // Two resources: the catalog and the report published above.
        assertEquals(2, tree.getResources(sales, ADMIN).size());

        // the tree is read back from the realm's tables
        tree.reloadTree();
        Resource reloaded = (Resource) tree.getNodeByPath("/Sales/SalesByRegion.cls", ADMIN);
        // Equal real paths after a reload show that the archive location is stored in the tables
        // and not only held in memory.
        assertEquals(archived, reloaded.getEntity().getRealPath());
    }

    @Test
    public void folderIsCreatedAndRemoved() throws Exception {
        Folder temp = folder(tree.getRoot(), "Temp");
        folder(temp, "Inner");
        assertNotNull(tree.getNodeByPath("/Temp/Inner", ADMIN));

        // The tree is reloaded before the lookup, so the check covers what was stored and not just
        // the in-memory nodes; removing Temp also removes Inner.
        tree.removeChild(tree.getRoot(), temp, ADMIN);
        tree.reloadTree();
        try {
            tree.getNodeByPath("/Temp/Inner", ADMIN);
            fail("removed folder still found");
        } catch (UnknownResource e) {
        }
    }

    @Test
    public void nodeNamesAreChecked() throws Exception {
        Folder names = folder(tree.getRoot(), "Names");
        // A name made only of spaces gives null rather than an exception.
        assertNull(tree.addSubFolder(names, props("  "), ADMIN));
        publishReport(names);
        try {
            // The name is already used by the report published just above, so creating a folder
            // with it throws NodeExistsException.
            folder(names, "SalesByRegion.cls");
            fail("a folder took the name of a report");
        } catch (NodeExistsException e) {
        }
        // a folder added again under the same name is the same folder
        Folder again = folder(tree.getRoot(), "Names");
        assertEquals(names.getID(), again.getID());
    }

    @Test
    public void componentLibraryTakesOnlyCatalogsAndComponents() throws Exception {
        // A folder nested under COMPONENT_LIB is used, so the rule is checked for a subfolder as
        // well as the library itself.
        Folder lib = folder((Folder) tree.getNodeByPath("/COMPONENT_LIB", ADMIN), "Lib");
        try {
            publishReport(lib);
            fail("a report was published in the component library");
        } catch (NoPrivilegeException e) {
        }
    }

    @Test
    public void versionsAreAddedListedLimitedAndRemoved() throws Exception {
        Folder versions = folder(tree.getRoot(), "Versions");
        publishReport(versions);
        publishReport(versions);
        publishReport(versions);
        String path = "/Versions/SalesByRegion.cls";
        Resource rpt = (Resource) tree.getNodeByPath(path, ADMIN);
        // Three publishes of one name give versions 1, 2 and 3.
        assertEquals(3, tree.getVersions(rpt, ADMIN).size());
        assertEquals(3, rpt.getLatestVersionNumber());

        // A limit of 2 drops the earliest version, leaving 2 and 3, so asking for version 1 below
        // throws UnknownResource.
        tree.setMaxVersionAmount(rpt, 2);
        assertEquals(2, tree.getVersions(rpt, ADMIN).size());
        try {
            tree.getVersion(path, 1, ADMIN);
            fail("the earliest version outlived the limit");
        } catch (UnknownResource e) {
        }

        Version latest = tree.getVersion(path, 3, ADMIN);
        // With version 3 removed, only version 2 is left and it becomes the latest; the reload
        // then shows the removal was stored.
        tree.removeVersion(latest.getID(), ADMIN);
        assertEquals(1, tree.getVersions(rpt, ADMIN).size());
        assertEquals(2, rpt.getLatestVersionNumber());

        tree.reloadTree();
        assertEquals(1, tree.getVersions((Resource) tree.getNodeByPath(path, ADMIN), ADMIN).size());
    }

    @Test
    public void folderWithoutNewVersionsReplacesTheVersion() throws Exception {
        Hashtable ht = props("Replace");
        // Archiving is enabled for the folder but new versions are turned off, so the second
        // publish replaces version 1 instead of adding version 2.
        ht.put("jrs.enable_archive_policy", "true");
        ht.put("jrs.archive_new_version", "false");
        Folder replace = tree.addSubFolder(tree.getRoot(), ht, ADMIN);
        publishReport(replace);
        Version second = publishReport(replace);
        assertEquals(1, second.getVersionNumber());
        Resource rpt = (Resource) tree.getNodeByPath("/Replace/SalesByRegion.cls", ADMIN);
        assertEquals(1, tree.getVersions(rpt, ADMIN).size());
    }

    /**
     * Adds a run result for the report, with the catalog taken from the same folder and version
     * "1" for both catalog and report, which is the version each folder's first publish gets; the
     * result is added through addResult on the report, not through addResource.
     */
    private Version addResult(Folder folder, Resource report, String resultFile, Date expires) throws Exception {
        Hashtable ht = props("result");
        ht.put("jrs.node_type", "1");
        ht.put("jrs.report", report.getAbsolutePath());
        ht.put("jrs.catalog", folder.getAbsolutePath() + "/SampleReports.cat");
        ht.put("jrs.cat_version", "1");
        ht.put("jrs.rpt_version", "1");
        ht.put("jrs.result", resultFile);
        // nanoTime gives each call a distinct task id, even for two results added back to back.
        ht.put("jrs.task_id", "task-" + System.nanoTime());
        // The expiry is put only when one is given, because Hashtable.put throws
        // NullPointerException on a null value.
        if (expires != null)
            ht.put("jrs.expired_time", expires);
        ResourceInfo info = ResourceToolkit.createResourceInfo(ht, ADMIN, folder, false, tree);
        return tree.addResult(report, ht, info, ADMIN);
    }

    /** A result written, as a run writes it, in an archive folder of the history directory. */
    private String resultFile(String name) throws Exception {
        // The name is appended straight to the archive path for ADMIN, so that path is expected to
        // end with a separator.
        File file = new File(tree.getVersionService().getArchivePath(ADMIN) + name);
        FileOutputStream out = new FileOutputStream(file);
        out.write("<html>result</html>".getBytes("UTF-8"));
        out.close();
        // The canonical path is returned, so the stored real path can be checked by its file-name
        // suffix.
        return file.getCanonicalPath();
    }

    @Test
    public void runResultIsStoredAsVersionAndReadBack() throws Exception {
        Folder results = folder(tree.getRoot(), "Results");
        publish(results, "SampleReports.cat", "2", "jrs.catalog", sample("SampleReports.cat"));
        publishReport(results);
        Resource report = (Resource) tree.getNodeByPath("/Results/SalesByRegion.cls", ADMIN);
        String file = resultFile("run1.html");

        Version result = addResult(results, report, file, null);
        assertNotNull(result);
        assertEquals(ResourceInfo.RESULT, report.getResult().getResourceType());

        // The record is looked up by the result's ID as a string; its real path should end with
        // the name of the file written above.
        ResultVersionRecordImpl record = (ResultVersionRecordImpl) tree.getResultVersionRecord(String.valueOf(result.getID()));
        assertTrue(record.getRealPath(), record.getRealPath().endsWith("run1.html"));
        assertEquals(1, record.getVersionNumber());
        assertEquals(1, tree.getVersions(report.getResult(), ADMIN).size());
    }

    @Test
    public void expiredResultVersionsAreDeleted() throws Exception {
        Folder expiring = folder(tree.getRoot(), "Expiring");
        publish(expiring, "SampleReports.cat", "2", "jrs.catalog", sample("SampleReports.cat"));
        publishReport(expiring);
        Resource report = (Resource) tree.getNodeByPath("/Expiring/SalesByRegion.cls", ADMIN);
        // A date one day before now, so the first result has already expired when expireDelete
        // runs.
        GregorianCalendar past = new GregorianCalendar();
        past.add(Calendar.DATE, -1);
        addResult(expiring, report, resultFile("old.html"), past.getTime());
        addResult(expiring, report, resultFile("new.html"), null);

        // The old result is version 1 and the new one, with no expiry date, is version 2;
        // expireDelete removes only version 1, so one version, number 2, is left.
        tree.expireDelete();
        Vector left = tree.getVersions(report.getResult(), ADMIN);
        assertEquals(1, left.size());
        assertEquals(2, ((Version) left.elementAt(0)).getVersionNumber());
    }

    @Test
    public void nodePropertiesAndCustomFieldsAreSaved() throws Exception {
        CustomFieldDAO fields = CustomFieldDAO.getInstance();
        // The Region custom field has to exist and be enabled before a node can hold a value for
        // it; the connection is closed in finally even if the insert fails.
        Connection connection = fields.getConnection();
        try {
            CustomFieldModel region = new CustomFieldModel();
            region.setName("Region");
            region.setEnabled(true);
            fields.insert(connection, region);
        } finally {
            connection.close();
        }

        Folder props = folder(tree.getRoot(), "Props");
        // A new jrs.node_name in the table renames the node, which is why /Props no longer
        // resolves afterwards.
        Hashtable ht = props("PropsRenamed");
        ht.put("jrs.node_desc", "west coast");
        // A custom field value is passed under the key "CUSTOM_FIELD_" followed by the field name.
        ht.put("CUSTOM_FIELD_Region", "West");
        tree.setNodeProperties(props, ht, null, ADMIN);

        Node renamed = tree.getNodeByPath("/PropsRenamed", ADMIN);
        assertEquals("west coast", renamed.getDescription());
        assertEquals("West", renamed.toPathInfo(ADMIN).getCustomFieldValue("Region"));
        try {
            tree.getNodeByPath("/Props", ADMIN);
            fail("the old name still resolves");
        } catch (UnknownResource e) {
        }
    }

    @Test
    public void aCustomFieldValueGoesToTheFieldOfThatExactName() throws Exception {
        CustomFieldDAO fields = CustomFieldDAO.getInstance();
        Connection connection = fields.getConnection();
        try {
            // The two names differ only in one character, where one has 'X' and the other '_'; the
            // value set for Cost_Centre must not also land on CostXCentre.
            String[] names = {"CostXCentre", "Cost_Centre"};
            for (int i = 0; i < names.length; i++) {
                CustomFieldModel field = new CustomFieldModel();
                field.setName(names[i]);
                field.setEnabled(true);
                fields.insert(connection, field);
            }
        } finally {
            connection.close();
        }

        Folder costs = folder(tree.getRoot(), "Costs");
        Hashtable ht = props("Costs");
        // The field name is passed through HttpUtil.encodeEsc before the prefix is added to form
        // the key.
        ht.put("CUSTOM_FIELD_" + HttpUtil.encodeEsc("Cost_Centre"), "C1");
        tree.setNodeProperties(costs, ht, null, ADMIN);

        Node node = tree.getNodeByPath("/Costs", ADMIN);
        assertEquals("C1", node.toPathInfo(ADMIN).getCustomFieldValue("Cost_Centre"));
        assertNull(node.toPathInfo(ADMIN).getCustomFieldValue("CostXCentre"));
    }

    private static void copy(File from, File to) throws Exception {
        java.io.InputStream in = new java.io.FileInputStream(from);
        FileOutputStream out = new FileOutputStream(to);
        byte[] buf = new byte[4096];
        int n;
        // Copies in 4096-byte chunks until read returns -1 at end of file.
        while ((n = in.read(buf)) > 0)
            out.write(buf, 0, n);
        in.close();
        out.close();
    }

    @Test
    public void dynamicResourcesComeFromTheRealDirectory() throws Exception {
        // The server property is saved first and restored in finally, so later tests see its
        // earlier value; a null value means it was not set, so it is removed rather than set.
        String enabled = ServerEnv.getServerProps().getProperty("server.enableDynamicResource");
        ServerEnv.getServerProps().setProperty("server.enableDynamicResource", "true");
        try {
            Hashtable ht = props("Disk");
            // The folder is backed by the SampleReports directory, so its reports appear as
            // dynamic nodes read from disk rather than rows in the tables.
            ht.put("jrs.node_real_path", home + "jreports" + File.separator + "SampleReports");
            ht.put("jrs.enable_dynamic_resource", "true");
            Folder disk = tree.addSubFolder(tree.getRoot(), ht, ADMIN);

            Node report = tree.getNodeByPath("/Disk/SalesByRegion.cls", ADMIN);
            assertTrue(report.isDynamic());
            assertEquals(ResourceInfo.REPORT, ((Resource) report).getResourceType());
            assertEquals(2, tree.getResources(disk, ADMIN).size());
            // a report outside the folder's directory is not reached through it
            copy(new File(sample("SalesByRegion.cls")), new File(home + "temp" + File.separator + "outside.cls"));
            try {
                // Resolved on disk from jreports/SampleReports, "../.." reaches the home and
                // "temp/outside.cls" names the file copied above, which lies outside the folder's
                // directory.
                tree.getNodeByPath("/Disk/../../temp/outside.cls", ADMIN);
                fail("a path left the real directory");
            } catch (UnknownResource e) {
            }
        } finally {
            if (enabled == null)
                ServerEnv.getServerProps().remove("server.enableDynamicResource");
            else
                ServerEnv.getServerProps().setProperty("server.enableDynamicResource", enabled);
        }
    }
}
