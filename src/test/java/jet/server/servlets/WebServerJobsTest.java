/*
 * Tests further JRServlet and SendFileServlet jobs through WebClient, with both servlets started
 * once and every session logged out after each test. Some tests change shared server state: the
 * report server behind HttpUtil, the max-reports setting, pipeline names in the task manager, and
 * files in the report and history folders. These tests restore that state in finally blocks so the
 * tests that follow see the server as before. versions() polls the result versions of the sample
 * report, so asynchronous runs can be awaited against a count taken beforehand. Other tests
 * rebuild exactly the requests that the JSP pages and the DHTML entry servlet send, and check the
 * redirects and answers they produce.
 */
package jet.server.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.datastream.Communicator;
import jet.security.PageACL;
import jet.server.ReportHomeFixture;
import jet.server.ServerEnv;
import jet.server.api.ResultVersionRecord;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.jrc.JRTaskManager;
import jet.server.jrserver.JRResourceManager;
import jet.server.jrserver.JRRptServer;
import jet.server.schedule.jrtasks.HtmlPipeFileNamesImpl;
import jet.server.schedule.jrtasks.JRTask;
import jet.server.schedule.jrtasks.PublishRptTask;
import jet.server.ui.DirectRunController;
import jet.web.dhtml.DHTMLRunReportlet;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

/**
 * The jobs of JRServlet and SendFileServlet that the browser pages reach besides those of
 * WebJobsTest, behind the licence: the FTP check of a schedule's site, stop and restart, the
 * wait page sent again, a run over the limit of reports, the schedule and import pages, an
 * archived result version and the pages of a pipelined result.
 */
public class WebServerJobsTest {
	/**
	 * The sample catalog and report as a query fragment, to be joined with "&" after a command.
	 */
	private static final String REPORT = "jrs.catalog=/SampleReports/SampleReports.cat"
			+ "&jrs.report=/SampleReports/SalesByRegion.cls";

	/**
	 * Shared by every test and started once in start(), so results and versions made by one test
	 * remain for the others.
	 */
	private static JRServlet jrServlet;
	private static SendFileServlet sendFile;

	@BeforeClass
	public static void start() throws Exception {
		jrServlet = WebClient.startServlet();
		sendFile = WebClient.startSendFile();
	}

	@After
	public void logout() throws Exception {
		WebClient.logoutAll(jrServlet);
	}

	/**
	 * Each call gives a new client that has no session yet and sends admin's Basic credentials.
	 */
	private static WebClient admin() {
		return new WebClient().basic("admin", "admin");
	}

	/** The result versions of the sample report once they are more than before (-1: now; 30 seconds at most). */
	private static Vector versions(int before) throws Exception {
		// Polls every 100 ms until there are more versions than before or 30 seconds pass.
		// Whatever it has is then returned, so a run that never finishes shows up in the caller's
		// count assertion rather than as a hang.
		long end = System.currentTimeMillis() + 30000;
		Vector versions;
		while ((versions = jrServlet.getHttpRptServer().getResourceManager().getResultVersions("admin",
				"/SampleReports/SalesByRegion.cls")).size() <= before && System.currentTimeMillis() < end)
			Thread.sleep(100);
		return versions;
	}

	@Test
	public void checkAnFtpSiteOnLoopback() throws Exception {
		FakeFtpServer ftp = new FakeFtpServer();
		// Port 0 lets the fake server take a free port, which is read back after start() for the
		// request.
		ftp.setServerControlPort(0);
		ftp.addUserAccount(new UserAccount("pub", "secret", "/home"));
		UnixFakeFileSystem files = new UnixFakeFileSystem();
		// The account's home folder has to exist in the fake file system for the account to use.
		files.add(new DirectoryEntry("/home"));
		ftp.setFileSystem(files);
		ftp.start();
		try {
			WebClient client = admin();
			// The site fields without the password. Each check appends a password, and the answer
			// is the bare text "true" or "false".
			String site = "jrs.cmd=jrs.ftp_param_validation&jrs.ftpHost=localhost&jrs.ftpPort="
					+ ftp.getServerControlPort() + "&jrs.ftpUser=pub&jrs.ftpPath=out";
			WebClient.Answer answer = client.get(jrServlet, "/jrserver", site + "&jrs.ftpPassword=secret");
			assertEquals(200, answer.status);
			assertEquals("true", answer.text());
			assertEquals("false", client.get(jrServlet, "/jrserver", site + "&jrs.ftpPassword=wrong").text());
		} finally {
			// Stopped even when an assertion fails, so the port is released.
			ftp.stop();
		}
	}

	@Test
	public void stopAndRestartReachTheReportServer() throws Exception {
		// the server the servlet hands the commands on to (HttpUtil's) records them; the
		// fixture's server stays up
		final Vector calls = new Vector();
		// Kept both to forward the calls that are not recorded and to be put back in finally.
		final HttpRptServer real = HttpUtil.getHttpRptServer();
		// A proxy over the interface. shutdown and restart are only recorded and answer null, so
		// the fixture's server keeps running. Every other call goes to the real server, with
		// InvocationTargetException unwrapped so callers see the original exception.
		HttpRptServer recorder = (HttpRptServer) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpRptServer.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
						if (m.getName().equals("shutdown") || m.getName().equals("restart")) {
							calls.addElement(m.getName());
							return null;
						}
						try {
							return m.invoke(real, args);
						} catch (InvocationTargetException e) {
							throw e.getTargetException();
						}
					}
				});
		// Replaces HttpUtil's private static server, which the servlet hands these commands to.
		// Without restoring it in finally, later tests would reach the recorder.
		Field f = HttpUtil.class.getDeclaredField("httpRptServer");
		f.setAccessible(true);
		f.set(null, recorder);
		try {
			WebClient client = admin();
			WebClient.Answer stop = client.get(jrServlet, "/jrserver", "jrs.cmd=jrs.stop");
			assertTrue(stop.text(), stop.text().contains(JSvrResource.getMessage("SLT_ERR_54")));
			WebClient.Answer restart = client.get(jrServlet, "/jrserver", "jrs.cmd=jrs.restart");
			assertTrue(restart.text(), restart.text().contains(JSvrResource.getMessage("SLT_ERR_55")));
			// Both commands arrived, in the order they were sent.
			assertEquals("[shutdown, restart]", calls.toString());
		} finally {
			f.set(null, real);
		}
	}

	@Test
	public void theWaitPageSentAgainRunsItsCommand() throws Exception {
		WebClient client = admin();
		// The command to run is in jrs.cmd1. The wait page sent again runs it and answers as the
		// command itself would, here with the temp-result redirect.
		WebClient.Answer run = client.get(jrServlet, "/jrserver", "jrs.cmd=jrs.wait_report&jrs.cmd1=jrs.web_vw&"
				+ REPORT + "&jrs.result_type=1&jrs.param$pRegion=West");
		assertEquals(302, run.status);
		assertTrue(run.header("Location"), run.header("Location").contains("jrs.cmd=jrs.get_temp_result"));

		// a command the servlet answers itself
		WebClient.Answer build = client.get(jrServlet, "/jrserver", "jrs.cmd=jrs.wait_user&jrs.cmd1=jrs.build_number");
		assertEquals(200, build.status);
		// A command that the servlet answers itself is run the same way.
		assertTrue(build.text(), build.text().startsWith("jrs.build_number="));
	}

	/**
	 * Bounded because the test waits in loops on the server's count of running reports.
	 */
	@Test(timeout = 60000)
	public void aRunOverTheLimitOfReportsIsRefused() throws Exception {
		// a report on a table another connection holds: its run keeps its engine until the commit
		Connection db = DriverManager.getConnection("jdbc:hsqldb:mem:busysales", "SA", "");
		db.createStatement().execute("CREATE TABLE ORDERS (REGION VARCHAR(20), AMOUNT INT)");
		// With auto-commit off, the inserted row stays uncommitted until commit().
		db.setAutoCommit(false);
		db.createStatement().execute("INSERT INTO ORDERS VALUES ('South', 777)");
		File dir = new File(ReportHomeFixture.home(), "jreports/SampleReports");
		// A catalog and report on that in-memory table, written into the sample folder and deleted
		// in finally.
		Files.write(new File(dir, "Busy.cat").toPath(), ("datasources=Sales\nSales.connection=Busy\n"
				+ "Sales.connection.type=jdbc\nSales.connection.url=jdbc:hsqldb:mem:busysales\nSales.connection.user=SA\n"
				+ "Sales.queries=Orders\nSales.Orders.sql=SELECT REGION, AMOUNT FROM ORDERS\n").getBytes("UTF-8"));
		Files.write(new File(dir, "Busy.cls").toPath(), ("catalog=Busy.cat\nreports=Sales\nSales.datasource=Sales\n"
				+ "Sales.query=Orders\nSales.columns=Region,Amount\n").getBytes("UTF-8"));
		// one report at a time, the limit JRRptServer.init takes from the settings
		ServerEnv.getServerProps().setProperty("performance.max.reports", "1");
		// updateMaxReports is called after each change of the setting, here and in finally.
		JRTask.updateMaxReports();
		final JRRptServer server = (JRRptServer) jrServlet.getHttpRptServer();
		// The busy report runs on its own thread. Its outcome is ignored, because only its
		// occupying the single slot matters.
		new Thread() {
			public void run() {
				try {
					server.runReport("admin", "/SampleReports/Busy.cat", "/SampleReports/Busy.cls", new Properties());
				} catch (Exception e) {
				}
			}
		}.start();
		try {
			// Waits until the server counts the busy run, so the next run meets the limit of one.
			while (server.getConCurrentReports() == 0)
				Thread.sleep(50);
			WebClient client = admin();
			String run = "jrs.cmd=jrs.web_vw&" + REPORT + "&jrs.result_type=1&jrs.param$pRegion=West";
			// the server started without a queue: the message, not the wait page
			WebClient.Answer refused = client.get(jrServlet, "/jrserver", run);
			// The refusal comes as a 500 carrying the limit message.
			assertEquals(500, refused.status);
			assertTrue(refused.text(), refused.text().contains(JSvrResource.getDebug(3600163)));
			// Committing releases the table. Once the count falls to 0, the same run is accepted
			// and redirected.
			db.commit();
			while (server.getConCurrentReports() > 0)
				Thread.sleep(50);
			assertEquals(302, client.get(jrServlet, "/jrserver", run).status);
		} finally {
			// Sets the setting back to 0 and applies it, commits in case the test failed before
			// its own commit, removes the files, and shuts the in-memory database down.
			ServerEnv.getServerProps().setProperty("performance.max.reports", "0");
			JRTask.updateMaxReports();
			db.commit();
			new File(dir, "Busy.cat").delete();
			new File(dir, "Busy.cls").delete();
			db.createStatement().execute("SHUTDOWN");
		}
	}

	@Test
	public void theSchedulePageFormRunsTheReport() throws Exception {
		WebClient client = admin();
		// The client is signed in through the main frame before the form is posted.
		assertEquals(200, client.get(jrServlet, "/jrserver", "jrs.cmd=jrs.main_frame").status);
		// the form as schedulePage.jsp builds it: its own hidden fields, then its controller's
		StringBuffer form = new StringBuffer();
		// Collects the hidden inputs written literally in the JSP source, read relative to the
		// working folder. Values containing '<' are not matched, so inputs filled by JSP code are
		// skipped. Each field is appended as name=encoded value&.
		Matcher field = Pattern.compile("<input type=\"hidden\" name=\"([\\w.]+)\" value=\"([^\"<]*)\">").matcher(
				new String(Files.readAllBytes(Paths.get("src/main/webapp/schedulePage.jsp"))));
		while (field.find())
			form.append(field.group(1) + "=" + HttpUtil.encodeEsc(field.group(2)) + "&");
		// The controller, built over a GET for the page with the report fragment, supplies its own
		// hidden fields. jrs.cmd is skipped so the command taken from the page stays the only one.
		Map hidden = new DirectRunController(client.request("GET", "/schedulePage.jsp", REPORT, null, new byte[0]))
				.getHiddenFields();
		for (Iterator it = hidden.keySet().iterator(); it.hasNext();) {
			String name = (String) it.next();
			if (!name.equals("jrs.cmd"))
				form.append(name + "=" + HttpUtil.encodeEsc((String) hidden.get(name)) + "&");
		}
		// With -1, versions() returns at once with the current list.
		int before = versions(-1).size();
		WebClient.Answer json = client.post(jrServlet, "/jrserver", null, "application/x-www-form-urlencoded",
				form.toString().getBytes());
		// The JSON must report success and contain no null.
		assertTrue(json.text(), json.text().contains("\"success\":true") && !json.text().contains("null"));
		// Waits until the run has added exactly one version.
		assertEquals(before + 1, versions(before).size());
	}

	@Test
	public void aDhtmlRunOpensTheReportInTheViewer() throws Exception {
		DHTMLRunReportlet entry = new DHTMLRunReportlet();
		entry.init(WebClient.config("DHTMLRunReportlet"));
		WebClient client = admin();
		// the parameter page's run in the user's default format 8, as runReport.jsp sends it on
		WebClient.Answer run = client.get(jrServlet, "/jrserver", "jrs.cmd=jrs.web_vw&" + REPORT
				+ "&jrs.result_type=8&jrs.param$pRegion=West");
		// Format 8 redirects to /jrdhtml, carrying the run's parameters in the query.
		String location = run.header("Location");
		assertTrue(location, location.startsWith("/jrdhtml?"));
		String query = location.substring(location.indexOf('?') + 1);
		assertEquals("West", CSUtil.parseQuery(query).get("jrs.param$pRegion"));
		// The same query is handed to the DHTML entry servlet, which redirects to the viewer page.
		WebClient.Answer open = client.get(entry, "/jrdhtml", query);
		assertEquals(open.text(), 302, open.status);
		assertTrue(open.header("Location"), open.header("Location").contains("/dhtmljsp/viewer.jsp?"));

		// get_dhtml_page also goes to /jrdhtml and names the report.
		location = client.get(jrServlet, "/jrserver", "jrs.cmd=jrs.get_dhtml_page&" + REPORT).header("Location");
		assertTrue(location, location.startsWith("/jrdhtml?") && location.contains("jrs.report="));
	}

	@Test
	public void runATaskAnswersItsId() throws Exception {
		// Running a RunRptTask answers a page with the task's number instead of redirecting.
		WebClient.Answer answer = admin().get(jrServlet, "/jrserver", "jrs.cmd=jrs.run_task&" + REPORT
				+ "&jrs.task_class=jet.server.schedule.jrtasks.RunRptTask&jrs.param$pRegion=West");
		assertEquals(200, answer.status);
		assertNull(answer.header("Location"));
		assertTrue(answer.text(), answer.text().matches("(?s).*Task ID: \\d+.*"));
	}

	@Test
	public void schedulePageAndImportForm() throws Exception {
		WebClient client = admin();
		// Only the report is named; the redirect to the schedule page adds the catalog found for
		// it.
		WebClient.Answer page = client.get(jrServlet, "/jrserver", "jrs.cmd=jrs.get_new_schd_page&jrs.report="
				+ HttpUtil.encodeEsc("/SampleReports/SalesByRegion.cls"));
		assertEquals(302, page.status);
		String location = page.header("Location");
		assertTrue(location, location.startsWith("/schedulePage.jsp?"));
		assertTrue(location, location.contains("jrs.catalog=" + HttpUtil.encodeEsc("/SampleReports/SampleReports.cat")));

		// The import form is multipart and carries the user and the target folder as its fields.
		WebClient.Answer form = client.get(jrServlet, "/jrserver", "jrs.cmd=jrs.import_resource&jrs.path=/SampleReports");
		assertEquals(200, form.status);
		assertTrue(form.text(), form.text().contains("enctype=\"multipart/form-data\""));
		assertTrue(form.text(), form.text().contains("name=\"jrs.auth_uid\" value=\"admin\""));
		assertTrue(form.text(), form.text().contains("name=\"jrs.path\" value=\"/SampleReports\""));
	}

	@Test
	public void sendAnArchivedResultVersion() throws Exception {
		HttpRptServer server = jrServlet.getHttpRptServer();
		String rpt = "/SampleReports/SalesByRegion.cls";
		int before = versions(-1).size();
		Properties p = new Properties();
		// A publish task that also keeps the result as a version, with HTML.
		p.put("jrs.task_class", PublishRptTask.class.getName());
		p.put("jrs.catalog", "/SampleReports/SampleReports.cat");
		p.put("jrs.report", rpt);
		p.put("jrs.param$pRegion", "West");
		p.put("jrs.to_version", "true");
		p.put("jrs.to_version_html", "true");
		assertNotNull(server.runTask("admin", p));
		Vector versions = versions(before);
		assertEquals(before + 1, versions.size());
		// The last element of the list is the version this task added.
		ResultVersionRecord version = (ResultVersionRecord) versions.lastElement();
		// the version's file in the history folder of the server that keeps the versions
		String file = ((JRResourceManager) server.getResourceManager()).getRemoteHistFile(version.getRealPath());

		WebClient.Answer answer = admin().get(sendFile, "/servlet/sendfile",
				"jrs.cmd=jrs.get_ver_rst&jrs.file=" + HttpUtil.encodeEsc(file));
		assertEquals(200, answer.status);
		assertTrue(answer.text(), answer.text().contains("270"));
		assertFalse(answer.text(), answer.text().contains("Cocoa"));
	}

	@Test
	public void pagesOfAPipelinedResultOneByOne() throws Exception {
		// The task manager keeps the pipeline's page file names under the name "pipe". They are
		// removed in finally so no other test sees them.
		JRTaskManager taskManager = (JRTaskManager) ((JRRptServer) jrServlet.getHttpRptServer()).getTaskManager();
		// Page numbers 1 to 3 map to their files, and pipe_3.html is passed as well.
		HashMap pages = new HashMap();
		pages.put(new Integer(1), "pipe_1.html");
		pages.put(new Integer(2), "pipe_2.html");
		pages.put(new Integer(3), "pipe_3.html");
		taskManager.addPipelineFilenames("pipe", new HtmlPipeFileNamesImpl(true, "localhost", "8080", pages,
				"pipe_3.html"));
		try {
			WebClient client = admin();
			// pgnum 2 is answered with a permanent redirect to that page's file in the same
			// folder. pgnum 0 leads to pipe_3.html.
			WebClient.Answer second = client.get(sendFile, "/servlet/sendfile/result/pipe",
					"jrs.cmd=jrs.open_pipeline_html&pgnum=2");
			assertEquals(301, second.status);
			assertEquals("/servlet/sendfile/result/pipe_2.html", second.header("Location"));
			WebClient.Answer last = client.get(sendFile, "/servlet/sendfile/result/pipe",
					"jrs.cmd=jrs.open_pipeline_html&pgnum=0");
			assertEquals("/servlet/sendfile/result/pipe_3.html", last.header("Location"));
		} finally {
			taskManager.removePipelineFilenames("pipe");
		}
	}

	@Test
	public void pageLevelSecurityPagesOfTheUserOnly() throws Exception {
		// a result of three pages and its page rights (as JREngineContext.writeACL writes them):
		// admin may see page 2 and, through his role everyone, page 3; the user guest page 1
		File run = new File(jrServlet.getHttpRptServer().getResourceManager().getHistDir(), "plsrun");
		run.mkdirs();
		Vector rows = new Vector();
		rows.addElement(new String[] { "East" });
		rows.addElement(new String[] { "West" });
		rows.addElement(new String[] { "North" });
		new Communicator("SalesByRegion", "Sales", new String[] { "Region" }, rows, new String[0], new String[0], 1,
				null).save(new File(run, "result.rst").getPath());
		// Page numbers by user or role. admin gets page 2 directly and page 3 through everyone;
		// guest's page 1 is not admin's.
		Hashtable rights = new Hashtable();
		rights.put("admin", new int[] { 2 });
		rights.put("everyone", new int[] { 3 });
		rights.put("guest", new int[] { 1 });
		new PageACL(rights).write(new FileOutputStream(new File(run, "result.pgn")));
		try {
			WebClient client = admin();
			String url = "/servlet/sendfile/history/plsrun/result.rst";
			// op 1 gives admin's first visible page, page 2 (West), and op 2 gives the next, page
			// 3 (North).
			WebClient.Answer first = client.get(sendFile, url, "jrs.cmd=jrs.open_pagelevelsecurity_html&op=1");
			assertEquals(200, first.status);
			assertTrue(first.text(), first.text().contains("West") && !first.text().contains("East"));
			WebClient.Answer last = client.get(sendFile, url, "jrs.cmd=jrs.open_pagelevelsecurity_html&op=2");
			assertTrue(last.text(), last.text().contains("North") && !last.text().contains("West"));
			try {
				// Asking with op 3 for pg 3 ends in an IOException with the message below, which
				// the test takes to mean that admin has only two visible pages.
				client.get(sendFile, url, "jrs.cmd=jrs.open_pagelevelsecurity_html&op=3&pg=3");
				fail("admin sees only two pages");
			} catch (IOException e) {
				assertEquals("Page 3 is not visible", e.getMessage());
			}
		} finally {
			// Removes the per-user folder "admin" first, with its files, then the result files,
			// and the run folder last; File.delete removes a folder only when it is empty.
			File[] pages = new File(run, "admin").listFiles();
			for (int i = 0; pages != null && i < pages.length; i++)
				pages[i].delete();
			new File(run, "admin").delete();
			new File(run, "result.rst").delete();
			new File(run, "result.pgn").delete();
			run.delete();
		}
	}
}
