/*
 * Tests JRServlet and SendFileServlet by sending them browser-style requests through WebClient.
 * Both servlets are started once for the class and shared by every test, so state such as
 * scheduled tasks and uploaded folders persists between tests. That is why the counts are always
 * compared with a "before" value. After each test every session is logged out, so each test starts
 * signed out and signs in again through admin(). A run on JRServlet answers with a redirect whose
 * Location the test then follows on SendFileServlet. Requests that claim a Java user agent get
 * plain-text answers instead of pages.
 */
package jet.server.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jet.JSvrResource;
import jet.server.ReportHomeFixture;
import jet.server.api.http.HttpUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of JRServlet and SendFileServlet, behind the licence, driven with requests as a
 * browser sends them: sign-in, browsing, running the sample report and fetching its result,
 * submitting a schedule, uploading an archive, deploying a file and signing out; then the rules
 * the jobs rest on.
 */
public class WebJobsTest {
	/**
	 * Query fragment naming the sample catalog and report. Callers put it after a command and a
	 * "&" and append the report's parameters after it.
	 */
	private static final String REPORT = "jrs.catalog=/SampleReports/SampleReports.cat"
			+ "&jrs.report=/SampleReports/SalesByRegion.cls";

	/**
	 * Static, and set only in start(), so every test talks to the same servlet instance and sees
	 * what earlier tests left on the server.
	 */
	private static JRServlet jrServlet;
	private static SendFileServlet sendFile;

	/**
	 * Runs after every test and ends all sessions on jrServlet, so no sign-in carries over from
	 * one test to the next.
	 */
	@After
	public void logout() throws Exception {
		WebClient.logoutAll(jrServlet);
	}

	@BeforeClass
	public static void start() throws Exception {
		jrServlet = WebClient.startServlet();
		sendFile = WebClient.startSendFile();
	}

	/**
	 * Each call gives a new client that has no session yet and sends admin's Basic credentials.
	 * Tests take a fresh one so that no client state is shared.
	 */
	private static WebClient admin() {
		return new WebClient().basic("admin", "admin");
	}

	@Test
	public void signInWithBasicAndOut() throws Exception {
		WebClient client = new WebClient();
		// Without credentials the main frame is challenged rather than served.
		assertEquals(401, client.get(jrServlet, "/jrserver", "jrs.cmd=jrs.main_frame").status);

		client.basic("admin", "admin");
		WebClient.Answer main = client.get(jrServlet, "/jrserver", "jrs.cmd=jrs.main_frame");
		assertEquals(200, main.status);
		assertTrue(main.text(), main.text().contains("jrs.cmd=jrs.logout"));

		// From here on the client sends no credentials. Logging out answers the sign-out message,
		// and the main frame is challenged again, which shows that the sign-in has ended.
		client.authorization = null;
		assertEquals(200, client.get(jrServlet, "/jrserver", "jrs.cmd=jrs.build_number").status);
		WebClient.Answer out = client.get(jrServlet, "/jrserver", "jrs.cmd=jrs.logout");
		assertTrue(out.text(), out.text().contains(JSvrResource.getMessage("SLT_ERR_53")));
		assertEquals(401, client.get(jrServlet, "/jrserver", "jrs.cmd=jrs.main_frame").status);
	}

	@Test
	public void browseAFolder() throws Exception {
		// A request with only a path and no command lists that folder. Each report in the list
		// links to its description page.
		WebClient.Answer list = admin().get(jrServlet, "/jrserver", "jrs.path=/SampleReports");
		assertEquals(200, list.status);
		assertTrue(list.text(), list.text().contains("SalesByRegion.cls"));
		assertTrue(list.text(), list.text().contains("jrs.cmd=jrs.get_rpt_desc_page"));
	}

	@Test
	public void runTheSampleReportAndFetchItsResult() throws Exception {
		WebClient client = admin();
		// With result_type 1 and the pRegion parameter, the run does not send the content
		// directly. It redirects to get_temp_result on the send-file servlet.
		WebClient.Answer run = client.get(jrServlet, "/jrserver", "jrs.cmd=jrs.web_vw&" + REPORT
				+ "&jrs.result_type=1&jrs.param$pRegion=West");
		assertEquals(302, run.status);
		assertTrue(run.header("Location"), run.header("Location").contains("jrs.cmd=jrs.get_temp_result"));

		// Follows the redirect with the same client, because the temporary result belongs to the
		// user who ran the report.
		WebClient.Answer result = client.follow(run, sendFile);
		assertEquals(200, result.status);
		// Checks that the parameter filtered the data: one expected value appears in the result
		// and another does not.
		assertTrue(result.text(), result.text().contains("270"));
		assertFalse(result.text(), result.text().contains("Cocoa"));

		// the result is the user's who ran it: an unknown one is refused
		assertEquals(403, client.get(sendFile, "/servlet/sendfile",
				"jrs.cmd=jrs.get_temp_result&jrs.file=nobodys.html").status);
	}

	@Test
	public void exportAResultAndServeResourceFiles() throws Exception {
		WebClient client = admin();
		WebClient.Answer run = client.get(jrServlet, "/jrserver", "jrs.cmd=jrs.web_vw&" + REPORT
				+ "&jrs.result_type=0&jrs.param$pRegion=East");
		// Takes everything after "jrs.file=" (9 characters), so jrs.file must be the last
		// parameter in the Location. Example: "...&jrs.file=a%2Fb.rst" gives "a%2Fb.rst", which
		// decodes to "a/b.rst". The value is encoded again when it is passed on as jrs.temp_file.
		String location = run.header("Location");
		String rst = HttpUtil.decodeEsc(location.substring(location.indexOf("jrs.file=") + 9));

		// exp_rst with to_html turns the result run with result_type 0 into HTML; a non-empty body
		// is all that is checked.
		WebClient.Answer exported = client.get(sendFile, "/servlet/sendfile",
				"jrs.cmd=jrs.exp_rst&jrs.to_html=true&jrs.temp_file=" + HttpUtil.encodeEsc(rst));
		assertEquals(200, exported.status);
		assertTrue(exported.text(), exported.text().length() > 0);

		// "file=" serves a resource by its path under the report folder. Here that is the raw
		// catalog text.
		WebClient.Answer catalog = client.get(sendFile, "/servlet/sendfile",
				"file=/report/SampleReports/SampleReports.cat");
		assertEquals(catalog.text(), 200, catalog.status);
		assertTrue(catalog.text(), catalog.text().contains("datasources=Sales"));

		// a path out of its folder is not served
		assertEquals(404, client.get(sendFile, "/servlet/sendfile", "file=/realm/../bin/server.properties").status);
	}

	@Test
	public void submitAScheduleThroughThePageDelegate() throws Exception {
		WebClient client = admin();
		// The task list is shared with every other test, so only the increase of one is asserted.
		int before = jrServlet.getHttpRptServer().getScheduledTasksByUser("admin").size();
		// A one-off launch (launch_type 1) at a set time far ahead, so the task stays in the
		// schedule while the test counts it.
		String schedule = "jrs.cmd=jrs.submit_schedule&" + REPORT + "&jrs.param$pRegion=North"
				+ "&jrs.result_type=1&jrs.to_version=true&jrs.triggers.logic=OR"
				+ "&jrs.launch_type=1&jrs.exe_year=2099&jrs.exe_month=1&jrs.exe_day=1"
				+ "&jrs.exe_hour=10&jrs.exe_min=30&jrs.once_apm=true";
		// A form POST to the page delegate; the answer is JSON carrying a success flag.
		WebClient.Answer json = client.post(jrServlet, "/jrserver", null,
				"application/x-www-form-urlencoded", schedule.getBytes());
		assertTrue(json.text(), json.text().contains("\"success\":true"));
		assertEquals(before + 1, jrServlet.getHttpRptServer().getScheduledTasksByUser("admin").size());

		// a schedule without a trigger or time rule is refused
		json = client.post(jrServlet, "/jrserver", null, "application/x-www-form-urlencoded",
				("jrs.cmd=jrs.submit_schedule&" + REPORT + "&jrs.launch_type=1").getBytes());
		assertTrue(json.text(), json.text().contains("\"success\":false"));
		// The refused submission must leave the count where the first one put it.
		assertEquals(before + 1, jrServlet.getHttpRptServer().getScheduledTasksByUser("admin").size());
	}

	@Test
	public void submitACrdScheduleForAQueryOfTheCatalog() throws Exception {
		WebClient client = admin();
		// CRD tasks are counted on their own list, separate from the report tasks above.
		int before = jrServlet.getHttpRptServer().getSchedCRDTasksByUser("admin").size();
		// The query fields carry the query's names inside their own field names, and queryNumber
		// gives how many query entries follow.
		String schedule = "jrs.cmd=jrs.submit_schedule&jrs.catalog=/SampleReports/SampleReports.cat"
				+ "&jrs.task_class=jet.server.schedule.jrtasks.PublishCRDTask"
				+ "&queryNumber=1&jrs.query_name$Orders=Sales&jrs.query_typeOrdersSales=0&jrs.tsk_prioritySalesOrders0=5"
				+ "&jrs.launch_type=1&jrs.exe_year=2099&jrs.exe_month=1&jrs.exe_day=1"
				+ "&jrs.exe_hour=10&jrs.exe_min=30&jrs.once_apm=true";
		WebClient.Answer json = client.post(jrServlet, "/jrserver", null,
				"application/x-www-form-urlencoded", schedule.getBytes());
		assertTrue(json.text(), json.text().contains("\"success\":true"));
		assertEquals(json.text(), before + 1, jrServlet.getHttpRptServer().getSchedCRDTasksByUser("admin").size());
	}

	/** The form of a browser's upload: the target folder, the new folder's name and the file. */
	private static byte[] upload(String folder, String fileName, byte[] file) throws Exception {
		// The boundary has to match the "boundary=----p10" in the content type the caller sets.
		// Each part starts with "--" and the boundary, and the body ends with "--", the boundary
		// and "--".
		String boundary = "----p10";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Fields in order: the uploading user, the parent path "/", and the name of the folder to
		// create.
		String[][] fields = { { "jrs.auth_uid", "admin" }, { "jrs.path", "/" }, { "jrs.node_name", folder } };
		for (int i = 0; i < fields.length; i++) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i][0]
					+ "\"\r\n\r\n" + fields[i][1] + "\r\n").getBytes());
		}
		// The file part carries a filename, so the server knows what it received. The raw bytes
		// follow the blank line.
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes());
		body.write(file);
		// The CRLF before the closing delimiter ends the file's bytes; it is not part of the
		// content.
		body.write(("\r\n--" + boundary + "--\r\n").getBytes());
		return body.toByteArray();
	}

	private static byte[] sample(String name) throws Exception {
		// Reads one file of the sample folder from the fixture's report home.
		return Files.readAllBytes(new File(ReportHomeFixture.home(), "jreports/SampleReports/" + name).toPath());
	}

	@Test
	public void uploadAnArchiveOrAFileAndSeeItsFolder() throws Exception {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream zout = new ZipOutputStream(zip);
		// Every file of the sample folder goes into the archive under its bare name, so the
		// entries have no folder part.
		String[] names = new File(ReportHomeFixture.home(), "jreports/SampleReports").list();
		for (int i = 0; i < names.length; i++) {
			zout.putNextEntry(new ZipEntry(names[i]));
			zout.write(sample(names[i]));
		}
		zout.close();

		WebClient client = admin();
		// This must match the boundary that upload() writes.
		String type = "multipart/form-data; boundary=----p10";
		WebClient.Answer answer = client.post(jrServlet, "/jrserver", null, type,
				upload("Uploaded", "Uploaded.zip", zip.toByteArray()));
		// The archive is unpacked into the new folder "Uploaded" under the root, which then lists
		// both the report and its catalog.
		assertTrue(answer.text(), answer.text().contains("The resource has been deployed successfully."));
		assertTrue(client.get(jrServlet, "/jrserver", "jrs.path=/").text().contains("Uploaded"));
		String listed = client.get(jrServlet, "/jrserver", "jrs.path=/Uploaded").text();
		assertTrue(listed, listed.contains("SalesByRegion.cls") && listed.contains("SampleReports.cat"));

		// A single file that is not an archive is also placed in its own new folder.
		answer = client.post(jrServlet, "/jrserver", null, type,
				upload("UploadedFile", "SalesByRegion.cls", sample("SalesByRegion.cls")));
		assertTrue(answer.text(), answer.text().contains("The resource has been deployed successfully."));
		listed = client.get(jrServlet, "/jrserver", "jrs.path=/UploadedFile").text();
		assertTrue(listed, listed.contains("SalesByRegion.cls"));
	}

	@Test
	public void deployAStyleGroupByPost() throws Exception {
		WebClient client = admin();
		// The path after /jrserver is the style file's name, and the content type selects the
		// style-group deploy. The answer starts with "rc=1" on success.
		WebClient.Answer answer = client.post(jrServlet, "/jrserver/blue.style", null,
				"application/x-jreport-deploy-stylegroup", "color=blue\n".getBytes());
		assertTrue(answer.text(), answer.text().startsWith("rc=1"));
		// The fixture gives the home folder, under which the deployed style file must now exist.
		String home = ReportHomeFixture.start();
		assertTrue(new File(new File(home, jet.server.ServerEnv.getStyleFolder()), "blue.style").isFile());

		// a name that leaves the style folder is refused
		answer = client.post(jrServlet, "/jrserver/../bin/x.style", null,
				"application/x-jreport-deploy-stylegroup", "x".getBytes());
		// A name with ".." is answered "rc=0", and nothing is written outside the style folder.
		assertTrue(answer.text(), answer.text().startsWith("rc=0"));
	}

	@Test
	public void designerClientListsAFolderAndReadsPartOfAFile() throws Exception {
		WebClient client = admin();
		// With this user agent the servlet answers in plain text: one line per entry, holding a
		// type letter, a tab and the path (R for a report, C for a catalog).
		client.userAgent = "Java/17";
		WebClient.Answer list = client.get(jrServlet, "/jrserver", "jrs.path=/SampleReports");
		assertTrue(list.text(), list.text().contains("R\t/SampleReports/SalesByRegion.cls"));
		assertTrue(list.text(), list.text().contains("C\t/SampleReports/SampleReports.cat"));

		WebClient.Answer run = client.get(jrServlet, "/jrserver", "jrs.cmd=jrs.web_vw&" + REPORT
				+ "&jrs.result_type=1&jrs.param$pRegion=North");
		// For this client a run answers a "jrs.result=" line instead of redirecting.
		assertTrue(run.text(), run.text().startsWith("jrs.result="));
	}

	@Test
	public void designerClientUploadsACatalogAReportAndItsData() throws Exception {
		// A catalog whose file data source reads mine.csv, a report on its query, and the CSV file
		// itself.
		String[][] files = { { "Mine.cat", "datasources=D\nD.connection=C\nD.connection.type=file\nD.queries=Q\nD.Q.file=mine.csv\n" },
				{ "Mine.cls", "catalog=Mine.cat\nreports=R\nR.datasource=D\nR.query=Q\nR.columns=Fruit\n" },
				{ "mine.csv", "Fruit\nQuince\n" } };
		String boundary = "----p10";
		// A hand-built multipart body with the target path "/" and one "file" part per file.
		// Unlike upload(), the parts carry no content type.
		StringBuffer body = new StringBuffer("--" + boundary + "\r\nContent-Disposition: form-data; name=\"jrs.path\"\r\n\r\n/\r\n");
		for (int i = 0; i < files.length; i++)
			body.append("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + files[i][0]
					+ "\"\r\n\r\n" + files[i][1] + "\r\n");
		body.append("--" + boundary + "--\r\n");
		WebClient client = admin();
		client.userAgent = "Java/17";
		WebClient.Answer answer = client.post(jrServlet, "/jrserver", null, "multipart/form-data; boundary=" + boundary,
				body.toString().getBytes());
		assertTrue(answer.text(), answer.text().startsWith("rc=1"));

		// the data goes with its catalog, and the report may run and be scheduled (status 1)
		String list = client.get(jrServlet, "/jrserver", "jrs.path=/").text();
		// The CSV file is not listed on its own; it is kept with its catalog.
		assertTrue(list, list.contains("C\t/Mine.cat") && list.contains("R\t/Mine.cls") && !list.contains("mine.csv"));
		assertEquals(1, jrServlet.getHttpRptServer().getResourceManager().getPathInfo("admin", "/Mine.cls").getStatus());
		String run = client.get(jrServlet, "/jrserver", "jrs.cmd=jrs.web_vw&jrs.catalog=/Mine.cat&jrs.report=/Mine.cls"
				+ "&jrs.result_type=1").text().trim();
		// The user agent is switched back to a browser one so that the send-file servlet serves
		// the result content.
		client.userAgent = "Mozilla/5.0";
		WebClient.Answer result = client.get(sendFile, "/servlet/sendfile", "jrs.cmd=jrs.get_temp_result&jrs.file="
				+ HttpUtil.encodeEsc(run.substring(run.indexOf('=') + 1)));
		assertTrue(result.text(), result.text().contains("Quince"));
	}

	@Test
	public void commandsOutsideTheListAreRefused() throws Exception {
		// A command that is not in the servlet's list is answered 400.
		WebClient.Answer answer = admin().get(jrServlet, "/jrserver", "jrs.cmd=jrs.no_such_command");
		assertEquals(400, answer.status);
	}
}
