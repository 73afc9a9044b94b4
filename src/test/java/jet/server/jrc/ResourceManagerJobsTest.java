/*
 * Tests the server's ResourceManager against the shared server the fixture builds, acting as the
 * admin user. Each test adds its own folder under the root, so the trees of different tests do not
 * collide. Reports and catalogs are published from the home's sample files through publish(),
 * which puts the node name, the type and a disk path under a given key; the returned VersionRecord
 * and the version lists are then checked. Further tests add user and role records to the active
 * realm and check role lookup, refusal of a blank folder name, and write permission on a disk
 * folder.
 */
package jet.server.jrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.server.ReportHomeFixture;
import jet.server.ServerEnv;
import jet.server.api.Permissions;
import jet.server.api.ResourceManager;
import jet.server.api.VersionRecord;
import jet.server.api.http.HttpRptServer;
import jet.server.jrc.security.UserDataToolkit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The resource tree as a caller of the server's ResourceManager reaches it (JRResourceManager on
 * JRRemoteResourceManager, as JRRptServer.init joins them): versions published, removed and read
 * back, results of a report, the roles of a user, folders, and the permission a schedule asks
 * to write to a folder of the server's disk.
 */
public class ResourceManagerJobsTest {

	/**
	 * Every call acts as this user; the last test checks a new non-admin user instead.
	 */
	private static final String ADMIN = "admin";

	private static String home;
	private static HttpRptServer server;
	private static ResourceManager rm;

	@BeforeClass
	public static void start() throws Exception {
		// Server and home come from the same fixture, so paths built from home point at the
		// server's own files.
		server = ReportHomeFixture.server();
		home = ReportHomeFixture.home();
		rm = server.getResourceManager();
	}

	private static Hashtable node(String name) {
		Hashtable ht = new Hashtable();
		ht.put("jrs.node_name", name);
		return ht;
	}

	/**
	 * folder is a tree path such as /Limited; key names the property that holds the file on disk,
	 * jrs.report for a report and jrs.catalog for a catalog.
	 */
	private static VersionRecord publish(String folder, String name, String type, String key) throws Exception {
		Hashtable ht = node(name);
		ht.put("jrs.node_type", type);
		ht.put(key, home + "jreports" + File.separator + "SampleReports" + File.separator + name);
		return rm.addResource(ADMIN, folder, ht);
	}

	private static VersionRecord publishReport(String folder) throws Exception {
		return publish(folder, "SalesByRegion.cls", "0", "jrs.report");
	}

	@Test
	public void aNewVersionIsTheLatestAndKeptToTheFolderLimit() throws Exception {
		Hashtable limited = node("Limited");
		// Archive policy on, with at most two versions kept.
		limited.put("jrs.enable_archive_policy", "true");
		limited.put("jrs.maxversion", "2");
		rm.addFolder(ADMIN, "/", limited);
		for (int i = 0; i < 3; i++)
			publishReport("/Limited");
		String path = "/Limited/SalesByRegion.cls";
		// Three publishes give a latest number of 3 while only two versions remain, so pruning
		// drops old versions without reusing numbers.
		assertEquals(3, rm.getLatestVersionNumber(ADMIN, path));
		assertEquals(2, rm.getReportVersions(ADMIN, path).size());
	}

	@Test
	public void aVersionIsRemovedByTheIDOfItsRecord() throws Exception {
		rm.addFolder(ADMIN, "/", node("Removing"));
		VersionRecord first = publishReport("/Removing");
		publishReport("/Removing");
		// Removal takes the record's ID, not its version number; what is left is the second
		// publish, number 2.
		rm.removeVersion(ADMIN, first.getID());
		Vector left = rm.getReportVersions(ADMIN, "/Removing/SalesByRegion.cls");
		assertEquals(1, left.size());
		assertEquals(2, ((VersionRecord) left.elementAt(0)).getVersionNumber());
	}

	@Test
	public void resultVersionsAddedToAReportAreReadBack() throws Exception {
		rm.addFolder(ADMIN, "/", node("Archive"));
		// The result below names this catalog and the report, each at version 1, so both are
		// published before it.
		publish("/Archive", "SampleReports.cat", "2", "jrs.catalog");
		publishReport("/Archive");
		Hashtable result = node("West");
		result.put("jrs.node_type", "1");
		result.put("jrs.catalog", "/Archive/SampleReports.cat");
		result.put("jrs.report", "/Archive/SalesByRegion.cls");
		result.put("jrs.cat_version", "1");
		result.put("jrs.rpt_version", "1");
		// Result path relative to the home, built with the platform separator.
		result.put("jrs.result", "archive" + File.separator + "west.html");
		result.put("jrs.task_id", "rm-task");
		// A non-null return shows the result was attached; the count of result versions then reads
		// it back.
		assertNotNull(rm.addResultInReport(ADMIN, "/Archive/SalesByRegion.cls", result));
		assertEquals(1, rm.getResultVersions(ADMIN, "/Archive/SalesByRegion.cls").size());
	}

	@Test
	public void theRolesOfAUser() throws Exception {
		String realm = ServerEnv.getActiveRealm();
		JRDataService data = UserDataToolkit.getDataService(realm);
		// User, role and the profile row that joins them go straight into the realm's tables, with
		// names prefixed to keep them apart from other tests' records.
		data.getUserTable().addRecord("rm_dave", "pw", false, "", 0);
		data.getRoleTable().addRecord("rm_analysts", false, "", 1);
		data.getUserProfileTable().addRecord("rm_dave", "rm_analysts");
		Vector roles = rm.getRolesByUser(realm, "rm_dave");
		assertEquals(1, roles.size());
		assertTrue(roles.contains("rm_analysts"));
	}

	@Test
	public void aFolderWithABlankNameIsRefused() throws Exception {
		// A name of spaces only gets null instead of a new folder.
		assertNull(rm.addFolder(ADMIN, "/", node("  ")));
	}

	@Test
	public void anAdministratorSchedulesOutputToADiskFolder() throws Exception {
		String dir = home + "temp";
		Properties p = new Properties();
		p.put("jrs.task_class", "jet.server.schedule.jrtasks.PublishRptTask");
		p.put("jrs.catalog", "/SampleReports/SampleReports.cat");
		p.put("jrs.report", "/SampleReports/SalesByRegion.cls");
		p.put("jrs.param$pRegion", "West");
		p.put("jrs.launch_type", "1");
		// A year far ahead, so the schedule is a future time when submitted.
		p.put("jrs.exe_year", "2099");
		p.put("jrs.exe_month", "1");
		p.put("jrs.exe_day", "2");
		p.put("jrs.exe_hour", "10");
		p.put("jrs.exe_min", "30");
		p.put("jrs.to_disk", "true");
		p.put("jrs.to_html", "true");
		p.put("jrs.html_dir", dir);
		// The schedule is accepted with the disk folder as its HTML target, as the non-null id
		// shows.
		String id = server.submitScheduledTask(ADMIN, p);
		assertNotNull(id);
		// Deleted at once so no pending schedule is left behind; the delete is expected to return
		// null.
		assertNull(server.deleteSchedules(new String[] {id}, ADMIN));
		// a folder of the disk is no node of the tree: others than administrators may not write to it
		UserDataToolkit.getDataService(ServerEnv.getActiveRealm()).getUserTable().addRecord("rm_erin", "pw", false, "", 0);
		// Write on the disk folder is refused for the new non-admin user.
		assertFalse(rm.checkPermission("rm_erin", dir, Permissions.P_WRITE));
	}
}
