package jet.server.jrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;
import java.util.Vector;

import jet.server.ReportHomeFixture;
import jet.server.api.CompletedTaskRecord;
import jet.server.api.ExportedFileList;
import jet.server.api.RptServerException;
import jet.server.api.UserTask;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpRptServer;
import jet.server.jrserver.JRRptServer;
import jet.server.jrserver.monitor.JRFinishedReport;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs of the task manager, behind the licence, on the server the fixture builds as
 * JRRptServer.init builds it: the sample report run on demand (waiting, not waiting, with a
 * timeout, as a test run) and shown by the monitor's finished table, a catalog connection run on
 * the settings of bin/datasource.xml, a task run now to disk, a bursting task by an unknown
 * schema ending failed, a result exported, an active task listed and stopped, a run refused
 * before its engine ran giving back its place; then the rules the jobs rest on.
 */
public class TaskJobsTest {
	/**
	 * These paths in the server's tree are shared with other tests of the package.
	 */
	static final String CAT = "/SampleReports/SampleReports.cat";
	static final String RPT = "/SampleReports/SalesByRegion.cls";

	private static HttpRptServer server;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Exception {
		server = ReportHomeFixture.server();
	}

	/**
	 * The result type is stored as a String, since Properties.getProperty ignores values that are
	 * not Strings.
	 */
	static Properties region(String region, int resultType) {
		Properties p = new Properties();
		p.put("jrs.param$pRegion", region);
		p.put("jrs.result_type", String.valueOf(resultType));
		return p;
	}

	static String read(String file) throws IOException {
		return new String(Files.readAllBytes(new File(file).toPath()), "UTF-8");
	}

	/**
	 * Polls every 100 ms until f is a file or millis have passed. It returns f either way, so the
	 * caller still checks isFile.
	 */
	static File waitFor(File f, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!f.isFile() && System.currentTimeMillis() < end)
			Thread.sleep(100);
		return f;
	}

	@Test
	public void runOnDemandAndWait() throws Exception {
		String html = server.runReport("admin", CAT, RPT, region("West", 1));
		String text = read(html);
		// The region parameter filters the rows. West output has 270 and lacks Cocoa, which the
		// East runs below do find.
		assertTrue(text, text.contains("270"));
		assertFalse(text, text.contains("Cocoa"));
	}

	@Test
	public void theStatisticsOfAReportShowThePagesOfItsRun() throws Exception {
		server.runReport("admin", CAT, RPT, region("West", 1));
		// the pages are recorded when the run ends, under the report name its submission recorded
		String pages = null;
		long end = System.currentTimeMillis() + 10000;
		// "-1" stands until the pages are recorded. Other tests run the same report, so the last
		// matching entry wins, and every such run is expected to be one page.
		while ((pages == null || pages.equals("-1")) && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			Vector stats = ((JRRptServer) server).getTaskManager().getAllTaskStatistics();
			for (int i = 0; i < stats.size(); i++)
				if (RPT.equals(((Properties) stats.elementAt(i)).getProperty("rptName")))
					pages = ((Properties) stats.elementAt(i)).getProperty("rptPages");
		}
		assertEquals("1", pages);
	}

	@Test
	public void aFinishedRunReachesTheMonitorTables() throws Exception {
		String html = server.runReport("admin", CAT, RPT, region("West", 1));
		// The task id is the result file name less ".html": "T7.html" gives "T7".
		String id = new File(html).getName().replace(".html", "");
		JRRptServer jr = (JRRptServer) server;
		// the monitor thread moves a report into its tables once it is one interval old; a pass may
		// leave a queued entry to the next one, so the running one can go a pass after the finished
		JRFinishedReport done = null;
		long end = System.currentTimeMillis() + 30000;
		// The loop waits for both events: the finished entry appearing and the running entry
		// going.
		while ((done == null || jr.getRunningReportTable().getRunningReportByTaskID(id) != null)
				&& System.currentTimeMillis() < end) {
			Thread.sleep(200);
			Vector all = jr.getFinishedReportTable().getFinishedReports();
			for (int i = 0; i < all.size(); i++)
				if (id.equals(((JRFinishedReport) all.elementAt(i)).getTaskID()))
					done = (JRFinishedReport) all.elementAt(i);
		}
		assertNotNull(done);
		assertEquals(RPT, done.getReport());
		assertEquals("admin", done.getUserID());
		assertEquals(new File(html).getName(), done.getResultFile().elementAt(0));
		assertEquals(null, jr.getRunningReportTable().getRunningReportByTaskID(id));
	}

	@Test
	public void aCatalogConnectionRunsOnTheSettingsOfDatasourceXml() throws Exception {
		// the catalog's own connection names a database without the table; bin/datasource.xml
		// names the one with it
		Connection db = DriverManager.getConnection("jdbc:hsqldb:mem:adminsales", "sales", "secret");
		db.createStatement().execute("CREATE TABLE ORDERS (REGION VARCHAR(20), AMOUNT INT)");
		db.createStatement().execute("INSERT INTO ORDERS VALUES ('South', 777)");
		String home = ReportHomeFixture.home();
		File cat = new File(home, "jreports/SampleReports/JdbcSales.cat");
		File rpt = new File(home, "jreports/SampleReports/JdbcSales.cls");
		Files.write(cat.toPath(), ("datasources=Sales\nSales.connection=SalesDB\nSales.connection.type=jdbc\n"
				+ "Sales.connection.url=jdbc:hsqldb:mem:catalogsales\nSales.queries=Orders\n"
				+ "Sales.Orders.sql=SELECT REGION, AMOUNT FROM ORDERS\n").getBytes("UTF-8"));
		Files.write(rpt.toPath(), ("catalog=JdbcSales.cat\nreports=Sales\nSales.datasource=Sales\nSales.query=Orders\n"
				+ "Sales.columns=Region,Amount\n").getBytes("UTF-8"));
		Files.write(new File(home, "bin/datasource.xml").toPath(), ("<datasource-mapping><datasource>"
				+ "<catalog-connection-name>SalesDB</catalog-connection-name><connection-type>jdbc</connection-type>"
				+ "<url>jdbc:hsqldb:mem:adminsales</url><driver>org.hsqldb.jdbcDriver</driver>"
				+ "<user>sales</user><password>secret</password></datasource></datasource-mapping>").getBytes("UTF-8"));
		try {
			((JRConnectionInfoProviderService) ((JRTaskManager) ((JRRptServer) server).getTaskManager()).getConnectionInfoProvider()).reloadFile();
			String html = server.runReport("admin", "/SampleReports/JdbcSales.cat", "/SampleReports/JdbcSales.cls",
					region("South", 1));
			// 777 exists only in adminsales, so finding it proves the mapped connection was used
			// in place of catalogsales.
			assertTrue(read(html).contains("777"));
		} finally {
			cat.delete();
			rpt.delete();
			new File(home, "bin/datasource.xml").delete();
			db.createStatement().execute("SHUTDOWN");
		}
	}

	@Test
	public void runWithoutWaitingAndPoll() throws Exception {
		String html = server.runReportNotWaitResult("admin", CAT, RPT, region("East", 1));
		// isTempResultReady takes the file name, not the full path.
		String name = new File(html).getName();
		long end = System.currentTimeMillis() + 30000;
		while (!server.isTempResultReady(name)) {
			// The deadline is checked inside the loop, so a result that never comes fails the test
			// instead of hanging it.
			assertTrue("not ready in time", System.currentTimeMillis() < end);
			Thread.sleep(100);
		}
		assertTrue(read(html).contains("Cocoa"));
	}

	@Test
	public void runWithATimeout() throws Exception {
		String html = server.runReportWithTimeouts("admin", CAT, RPT, region("West", 1), 60000L);
		assertTrue(read(html).contains("270"));
	}

	@Test
	public void runATestReport() throws Exception {
		Properties p = region("West", 0);
		p.put("jrs.catalog", CAT);
		p.put("jrs.report", "SalesByRegion.cls");
		p.put("jrs.uid", "admin");
		// runTestReport changes p in place, as the next check shows.
		assertTrue(server.runTestReport(p) >= 0);
		// the report name without folder was taken in the catalog's folder
		assertEquals(RPT, p.get("jrs.report"));
	}

	@Test
	public void runATaskNowToDisk() throws Exception {
		File dir = tmp.newFolder("disk");
		Properties p = region("West", 1);
		p.put("jrs.task_class", "jet.server.schedule.jrtasks.RunRptTask");
		p.put("jrs.catalog", CAT);
		p.put("jrs.report", RPT);
		p.put("jrs.to_disk", "true");
		p.put("jrs.to_html", "true");
		p.put("jrs.html_dir", dir.getPath() + File.separator);
		p.put("jrs.html", "west.html");
		String id = server.runTask("admin", p);
		assertNotNull(id);
		File out = waitFor(new File(dir, "west.html"), 30000);
		assertTrue(out.isFile());
		assertTrue(read(out.getPath()).contains("270"));
	}

	/**
	 * The timeout keeps a task that never ends from hanging the suite.
	 */
	@Test(timeout = 60000)
	public void burstingByAnUnknownSchemaEndsFailed() throws Exception {
		Properties p = region("West", 1);
		p.put("jrs.task_class", "jet.server.schedule.jrtasks.PublishRptTask");
		p.put("jrs.catalog", CAT);
		p.put("jrs.report", RPT);
		p.put("jrs.is_bursting_task", "true");
		p.put("jrs.bursting_schema", "NoSuchSchema");
		// the task ends, and its completed record tells why
		String id = server.runTask("admin", p);
		// runTask returns once its task ends, so the completed record can be read at once.
		// elementAt(0) expects at least one record for the id.
		CompletedTaskRecord done = (CompletedTaskRecord) ((JRTaskManager) ((JRRptServer) server).getTaskManager())
				.getDataService().getCompletedTable().getCompletedTaskRecordsByTaskID(id).elementAt(0);
		assertFalse(done.isSuccessful());
		// The message names the call that failed on the unknown schema.
		assertTrue(done.getErrorMessage(), done.getErrorMessage().contains("getBurstingDataSetNames"));
	}

	@Test
	public void exportAResult() throws Exception {
		String rst = server.runReport("admin", CAT, RPT, region("East", 0));
		File dir = tmp.newFolder("exp");
		Properties exp = new Properties();
		exp.put("jrs.to_html", "true");
		exp.put("jrs.html_dir", dir.getPath() + File.separator);
		exp.put("jrs.to_text", "true");
		exp.put("jrs.text_dir", dir.getPath() + File.separator);
		ExportedFileList list = server.exportResult("admin", rst, exp);
		assertNotNull(list);
		assertEquals(1, list.getHTMLFilenameList().size());
		String html = (String) list.getHTMLFilenameList().elementAt(0);
		assertTrue(read(html).contains("Cocoa"));
		assertTrue(new File(list.getTEXTFilename()).isFile());

		String one = server.exportResultToOneFormat("admin", rst, exp);
		assertNotNull(one);
		// a result that is not there exports nothing
		assertEquals(null, server.exportResult("admin", new File(dir, "none.rst").getPath(), new Properties()));
	}

	/** A user task that runs until it is stopped. */
	public static class Sleeper implements UserTask, Runnable {
		/**
		 * This is volatile because the task's thread writes it and the test thread reads it. It is
		 * never reset, so it also reports any earlier stop in the same JVM.
		 */
		static volatile boolean interrupted = false;

		public void initReportProperties(Properties props) {
		}

		public void initUserTaskProperties(Properties props) {
		}

		public void run() {
			try {
				// The sleep outlasts every wait of the test, so the task ends early only when
				// stopped.
				Thread.sleep(60000);
			} catch (InterruptedException e) {
				interrupted = true;
			}
		}
	}

	@Test
	public void listAndStopAnActiveTask() throws Exception {
		// Other tests may leave tasks active, so counts are taken relative to this one.
		int before = server.getActiveTasks().size();
		Properties p = new Properties();
		p.put("jrs.task_class", Sleeper.class.getName());
		p.put("jrs.catalog", CAT);
		p.put("jrs.report", RPT);
		p.put("jrs.launch_type", "0");
		// the active tasks are the scheduled ones running (runTask returns when its task ends):
		// the task scheduled to run at once runs under the id of its schedule
		String id = server.submitScheduledTask("admin", p);
		long start = System.currentTimeMillis() + 20000;
		// The loop waits up to 20 s for the scheduled task to start.
		while (server.getActiveTasks().size() == before && System.currentTimeMillis() < start)
			Thread.sleep(100);
		assertEquals(before + 1, server.getActiveTasks().size());
		assertEquals(before + 1, server.getActiveTasksByUser("admin").size());

		// An unknown id is answered with false, not with an exception.
		assertFalse(server.stopActiveTask("no such task"));
		assertTrue(server.stopActiveTask(id));
		long end = System.currentTimeMillis() + 10000;
		while (server.getActiveTasks().size() > before && System.currentTimeMillis() < end)
			Thread.sleep(100);
		assertEquals(before, server.getActiveTasks().size());
		// Stopping the task interrupts the thread it runs on.
		assertTrue(Sleeper.interrupted);
	}

	@Test
	public void aRunRefusedBeforeItsEngineRanGivesBackItsPlace() throws Exception {
		JRRptServer jr = (JRRptServer) server;
		try {
			server.runReport("admin", "/SampleReports/NoSuchCatalog.cat", RPT, region("West", 1));
			fail("a report of an unknown catalog ran");
		} catch (RptServerException e) {
			// The refusal wraps its cause, which getOriginalThrowable returns.
			assertTrue(String.valueOf(e.getOriginalThrowable()), e.getOriginalThrowable() instanceof UnknownResource);
		}
		// runs of other tests may still be leaving
		long end = System.currentTimeMillis() + 10000;
		// A count back at 0 shows that the refused run released the place it took.
		while (jr.getConCurrentReports() > 0 && System.currentTimeMillis() < end)
			Thread.sleep(100);
		assertEquals(0, jr.getConCurrentReports());
	}

	@Test
	public void anUnknownReportOrTaskClassIsRefused() throws Exception {
		try {
			server.runReport("admin", CAT, "/SampleReports/NoSuchReport.cls", region("West", 1));
			fail("an unknown report ran");
		} catch (RptServerException e) {
			// refused
		}
		try {
			// a task without a task class is refused
			Properties p = region("West", 1);
			p.put("jrs.catalog", CAT);
			p.put("jrs.report", RPT);
			// An empty class name is refused like a missing one.
			p.put("jrs.task_class", "");
			server.runTask("admin", p);
			fail("a task without class ran");
		} catch (RptServerException e) {
			// refused
		}
	}
}
