/*
 * Tests the report server that ReportHomeFixture builds once and this class keeps in a static
 * field, one server subsystem per test: the parameter cache keyed by engine id, the parameter
 * values read through the bin/datasource.xml mapping, each user's remembered parameter values, the
 * cluster recorder's deletion of records, the on-demand run records, and task profiling. Tests
 * that write catalog, report or mapping files into the report home delete them in a finally block.
 * Tests that fill caches or start services remove or destroy them the same way, so the next test
 * meets the server as it was. The catalog and report paths come from TaskJobsTest.
 */
package jet.server.jrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.server.ReportHomeFixture;
import jet.server.ServerEnv;
import jet.server.api.OndemandReportRecord;
import jet.server.api.ParamInfo;
import jet.server.api.ReportInfo;
import jet.server.api.http.HttpRptServer;
import jet.server.db.paramlist.HistoryParamListTableImpl;
import jet.server.event.publisher.PublishService;
import jet.server.intf.jrs.RemoteOndemandManager;
import jet.server.jrc.paramlist.JRRemoteParameterRecorderForCluster;
import jet.server.jrserver.JROndemandReportManager;
import jet.server.profiling.ProfilingServiceImpl;
import jet.server.profiling.jreport.performance.monitor.PerformanceCollector;
import jet.server.schedule.jrtasks.ReportInfoCache;
import jet.server.util.SavedParamValues;
import jet.server.util.XMLUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The report parameters and their cache, the remembered parameter values, the on-demand
 * records and the profiling of tasks, behind the licence, on the server the fixture builds as JRRptServer.init builds it.
 */
public class ParamsAndRecordsJobsTest {
	/**
	 * Catalog and report paths shared with TaskJobsTest, so both suites use the same sample report
	 * with its single pRegion parameter.
	 */
	private static final String CAT = TaskJobsTest.CAT;
	private static final String RPT = TaskJobsTest.RPT;

	/**
	 * Built once in start and shared by every test, so each test must undo what it adds to the
	 * server.
	 */
	private static HttpRptServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = ReportHomeFixture.server();
	}

	@Test
	public void reportParametersAreCachedByEngine() throws Exception {
		// Reading the report info as admin fills the report's cache under the engine id that
		// getParamEngineId returns, which the next assertion checks.
		ReportInfo info = server.getReportInfo("admin", CAT, RPT);
		assertEquals(1, info.getParamInfos().size());
		String engine = info.getParamEngineId();
		assertNotNull(ReportInfoCache.getReportInfoCache(engine));
		try {
			// the values checked for a run are kept for it under the engine; the report's
			// cache is released, the engine's work being done
			Properties p = TaskJobsTest.region("West", 1);
			// A null result means the region values passed validation. As the following asserts
			// show, the checked values then sit in the cached-params entry and the report's own
			// cache entry is gone.
			assertNull(info.validateParameter(2, p));
			Vector cached = ReportInfoCache.getCachedParams(engine);
			assertNotNull(cached);
			// One entry, matching the single value set that region("West", 1) supplies.
			assertEquals(1, cached.size());
			assertNull(ReportInfoCache.getReportInfoCache(engine));
		} finally {
			// Both entries are removed even when an assertion fails, so no later test finds a
			// cache left under this engine id.
			ReportInfoCache.removeReportInfoCache(engine);
			ReportInfoCache.removeCachedParams(engine);
		}
	}

	@Test
	public void parameterValuesComeOnTheConnectionOfDatasourceXml() throws Exception {
		// the catalog's own connection names a database without the table; bin/datasource.xml
		// names the one the run takes, and the values of the parameter come from it too
		java.sql.Connection db = java.sql.DriverManager.getConnection("jdbc:hsqldb:mem:adminregions", "sales", "secret");
		db.createStatement().execute("CREATE TABLE ORDERS (REGION VARCHAR(20))");
		db.createStatement().execute("INSERT INTO ORDERS VALUES ('South')");
		File[] files = {new File(ReportHomeFixture.home(), "jreports/SampleReports/ParamSales.cat"),
				new File(ReportHomeFixture.home(), "jreports/SampleReports/ParamSales.cls"),
				new File(ReportHomeFixture.home(), "bin/datasource.xml")};
		// The catalog names its connection RegionsDB and fills pRegion from the REGION column of
		// the Orders query.
		Files.write(files[0].toPath(), ("datasources=Sales\nSales.connection=RegionsDB\nSales.connection.type=jdbc\n"
				+ "Sales.connection.url=jdbc:hsqldb:mem:catalogregions\nSales.queries=Orders\n"
				+ "Sales.Orders.sql=SELECT REGION FROM ORDERS\nSales.parameters=pRegion\nSales.pRegion.query=Orders\n"
				+ "Sales.pRegion.column=REGION\n").getBytes("UTF-8"));
		Files.write(files[1].toPath(), ("catalog=ParamSales.cat\nreports=Sales\nSales.datasource=Sales\n"
				+ "Sales.query=Orders\nSales.columns=Region\nSales.filter=Region=pRegion\n").getBytes("UTF-8"));
		// The mapping ties the connection name RegionsDB to adminregions, with the same user and
		// password that opened the database above.
		Files.write(files[2].toPath(), ("<datasource-mapping><datasource><catalog-connection-name>RegionsDB"
				+ "</catalog-connection-name><connection-type>jdbc</connection-type><url>jdbc:hsqldb:mem:adminregions</url>"
				+ "<driver>org.hsqldb.jdbcDriver</driver><user>sales</user><password>secret</password></datasource>"
				+ "</datasource-mapping>").getBytes("UTF-8"));
		try {
			((JRConnectionInfoProviderService) server.getAdminService().getConnectionInfoProviderService()).reloadFile();
			List params = server.getReportInfo("admin", "/SampleReports/ParamSales.cat", "/SampleReports/ParamSales.cls")
					.getParamInfos();
			// The list's text form "[South]" proves it holds exactly the one row inserted, and
			// nothing from the catalog's URL.
			assertEquals("[South]", ((ParamInfo) params.get(0)).getValueOptions().toString());
		} finally {
			for (int i = 0; i < files.length; i++)
				files[i].delete();
			// SHUTDOWN closes the in-memory database, which drops its table, so a later test can
			// create ORDERS again.
			db.createStatement().execute("SHUTDOWN");
		}
	}

	@Test
	public void aCsvReportKeepsItsParametersWhenTheMappedDatabaseDoesNotAnswer() throws Exception {
		// bin/datasource.xml maps the file catalog's connection to a database that refuses connections
		File[] files = {new File(ReportHomeFixture.home(), "jreports/SampleReports/DeadSales.cat"),
				new File(ReportHomeFixture.home(), "jreports/SampleReports/DeadSales.cls"),
				new File(ReportHomeFixture.home(), "bin/datasource.xml")};
		// A file-type connection: the Orders query reads orders.csv, and pRegion takes its values
		// from the Region column.
		Files.write(files[0].toPath(), ("datasources=Sales\nSales.connection=DeadDB\nSales.connection.type=file\n"
				+ "Sales.queries=Orders\nSales.Orders.file=orders.csv\nSales.parameters=pRegion\n"
				+ "Sales.pRegion.query=Orders\nSales.pRegion.column=Region\n").getBytes("UTF-8"));
		Files.write(files[1].toPath(), ("catalog=DeadSales.cat\nreports=Sales\nSales.datasource=Sales\n"
				+ "Sales.query=Orders\nSales.columns=Region,Amount\nSales.filter=Region=pRegion\n").getBytes("UTF-8"));
		// The mapping sends DeadDB to port 1 on the loopback address, where the connection is
		// refused. The parameter must still get its values from the CSV.
		Files.write(files[2].toPath(), ("<datasource-mapping><datasource><catalog-connection-name>DeadDB"
				+ "</catalog-connection-name><connection-type>jdbc</connection-type><url>jdbc:hsqldb:hsql://127.0.0.1:1/none"
				+ "</url><driver>org.hsqldb.jdbcDriver</driver><user>sa</user><password>x</password></datasource>"
				+ "</datasource-mapping>").getBytes("UTF-8"));
		try {
			((JRConnectionInfoProviderService) server.getAdminService().getConnectionInfoProviderService()).reloadFile();
			List params = server.getReportInfo("admin", "/SampleReports/DeadSales.cat", "/SampleReports/DeadSales.cls")
					.getParamInfos();
			// contains rather than equals, because the CSV may hold regions besides West.
			assertTrue(((ParamInfo) params.get(0)).getValueOptions().contains("West"));
		} finally {
			for (int i = 0; i < files.length; i++)
				files[i].delete();
		}
	}

	@Test
	public void usedParameterValuesAreRemembered() throws Exception {
		// The request carries the keys a run carries; parameter values use the "jrs.param$"
		// prefix, here jrs.param$pRegion.
		Properties req = new Properties();
		req.put("jrs.report", RPT);
		req.put("jrs.rpt_version", "1");
		req.put("rptsheet", "SalesByRegion");
		req.put("jrs.param$pRegion", "West");
		SavedParamValues.saveParameterValues("admin", req, server);
		// The history lives in one XML file per user under the realm folder: realmsPath +
		// defaultRealm/admin/history-parameter.xml.
		File kept = new File(ServerEnv.realmsPath + "defaultRealm" + File.separator + "admin"
				+ File.separator + "history-parameter.xml");
		assertTrue(kept.isFile());

		List saved = SavedParamValues.getSavedParamList("admin", req, server, null);
		assertEquals(1, saved.size());
		SavedParamValues values = (SavedParamValues) saved.get(0);
		// Each item is a String pair of parameter key and value.
		String[] item = (String[]) values.getItems().get(0);
		assertEquals("jrs.param$pRegion", item[0]);
		assertEquals("West", item[1]);

		// the same values again are not kept twice
		SavedParamValues.saveParameterValues("admin", req, server);
		assertEquals(1, SavedParamValues.getSavedParamList("admin", req, server, null).size());

		// removing the last record removes the user's file
		Document doc = XMLUtil.newDocument();
		Element root = doc.createElement("root");
		Element rpt = doc.createElement("history-parameter");
		rpt.setAttribute("report", RPT);
		rpt.appendChild(doc.createElement(values.getName()));
		root.appendChild(rpt);
		doc.appendChild(root);
		server.getParameterRecorder().removeUsedParameter("admin", doc);
		// With its last record gone the user's file is deleted, not left empty.
		assertFalse(kept.exists());
		assertEquals(0, SavedParamValues.getSavedParamList("admin", req, server, null).size());
	}

	@Test
	public void deletingAReportsRecordsReachesAUserWhoseHistoryIsNotCached() throws Exception {
		// the cluster's recorder: the history in the realm's table, none of it in the map in front
		String realm = ServerEnv.getActiveRealm();
		// The recorder is an RMI remote object, so the finally block unexports it; it reads and
		// writes the active realm's history table.
		JRRemoteParameterRecorderForCluster recorder = new JRRemoteParameterRecorderForCluster(realm);
		try {
			// History for the user "uncached" goes straight into the table and is never read
			// through the recorder, so only the table holds it when the delete runs.
			HistoryParamListTableImpl.getInstatnce().updateFile(realm, "uncached", ("<root><history-parameter report=\""
					+ RPT + "\"><r1/></history-parameter></root>").getBytes("UTF-8"));
			recorder.deleteRptParameterRecords(RPT);
			// No child left under root means the report's history-parameter element was removed
			// for this user too.
			assertNull(XMLUtil.getChildElement(recorder.getUserParameterRecords("uncached").getDocumentElement()));
		} finally {
			// Forced unexport, even if calls are in progress, so the object does not stay exported
			// after the test.
			UnicastRemoteObject.unexportObject(recorder, true);
		}
	}

	@Test
	public void onDemandRunsAreRecorded() throws Exception {
		// runReport returns the path of the produced HTML; its file name is the key the on-demand
		// manager files the run under.
		String html = server.runReport("admin", CAT, RPT, TaskJobsTest.region("West", 1));
		String name = new File(html).getName();
		// The remote manager sits in the private field "remote" of JROndemandReportManager;
		// reflection reaches it to call getOndemandID and getOndemandReports.
		java.lang.reflect.Field f = JROndemandReportManager.class.getDeclaredField("remote");
		f.setAccessible(true);
		RemoteOndemandManager remote = (RemoteOndemandManager) f.get(server.getOndemandReportManager());

		String id = remote.getOndemandID("admin", name);
		assertTrue(id.length() > 0);
		OndemandReportRecord record = server.getOndemandReportManager().getOndemandReportRecord(id);
		assertEquals("admin", record.getUserID());
		assertEquals(RPT, record.getReportName());
		assertEquals("West", record.getParameters().get("jrs.param$pRegion"));
		assertTrue(record.isCompleted());
		// The run counts as listed if any of admin's records carries the same on-demand id.
		boolean listed = false;
		Vector mine = remote.getOndemandReports("admin");
		for (int i = 0; i < mine.size(); i++)
			listed |= id.equals(((OndemandReportRecord) mine.elementAt(i)).getOndemandID());
		assertTrue(listed);

		// Removing by file name drops the record, after which getOndemandID answers an empty
		// string rather than null.
		server.getOndemandReportManager().removeOndemandReport(name);
		assertNull(server.getOndemandReportManager().getOndemandReportRecord(id));
		assertEquals("", remote.getOndemandID("admin", name));
	}

	@Test
	public void tasksAreProfiled() throws Exception {
		// what ServerEnv starts with server.profiling.enable: the profiling service, on the
		// profiling database of the report home's dbconfig.xml
		PublishService.newInstance();
		ProfilingServiceImpl profiling = ProfilingServiceImpl.newInstance();
		assertNotNull(profiling);
		PerformanceCollector collector = PerformanceCollector.getInstance();
		// Baseline taken before the run, so the later check holds whatever reports earlier tests
		// finished.
		int finished = collector.getFinishedRptNums();
		try {
			Properties p = TaskJobsTest.region("West", 1);
			p.put("jrs.task_class", "jet.server.schedule.jrtasks.RunRptTask");
			p.put("jrs.catalog", CAT);
			p.put("jrs.report", RPT);
			p.put("jrs.to_disk", "true");
			p.put("jrs.to_html", "true");
			p.put("jrs.html_dir", new File(ReportHomeFixture.home(), "temp").getPath() + File.separator);
			p.put("jrs.html", "profiled.html");
			// runTask returns before the task is done, hence the polling that follows.
			server.runTask("admin", p);
			// Polls every 100 ms for up to 20 seconds until all three signs appear: NC_TSK_TOTALS
			// is no longer "0", the auditor lists a finished task, and the collector's count has
			// passed the baseline.
			long end = System.currentTimeMillis() + 20000;
			while (System.currentTimeMillis() < end && (profiling.getProfilingCounterValue().getProperty("NC_TSK_TOTALS", "0").equals("0")
					|| server.getTaskAuditor().getFinishedAuditTasks().isEmpty() || collector.getFinishedRptNums() == finished))
				Thread.sleep(100);
			assertTrue(Integer.parseInt(profiling.getProfilingCounterValue().getProperty("NC_TSK_SUCCESSFUL", "0")) > 0);
			assertFalse(server.getTaskAuditor().getFinishedAuditTasks().isEmpty());
			assertTrue(collector.getFinishedRptNums() > finished);
			// the collector counts the tasks in its category, and the profiling reports of the home run
			assertTrue(java.util.Arrays.asList(profiling.getCategories()).contains("Report Tasks"));
			assertTrue(profiling.getPerformanceCounter("Report Tasks", "Succeeded Tasks").getValue() > 0);
			String[] profiles = {"Reports Running Profile", "Frequently Accessed Reports"};
			for (int i = 0; i < profiles.length; i++) {
				// runReport of a profiling report returns the path of its output file; each output
				// must mention the SalesByRegion run.
				String out = profiling.runReport(profiles[i], new Properties());
				assertTrue(profiles[i], new String(java.nio.file.Files.readAllBytes(new File(out).toPath()), "UTF-8")
						.contains("SalesByRegion"));
			}
		} finally {
			// Destroyed even on failure, so the next test can make a new profiling service.
			profiling.destroy();
		}
	}
}
