/*
 * Checks the helpers one rule at a time: file names, locale parsing, masking of secrets in log
 * text, and JSON reading and writing. It also covers MIME lookup by extension, formula detection
 * in catalogs, zip packing and expansion, and the CSV line of a task record. The remaining tests
 * resolve versioned resource names, check the engine queue's admission and release across threads,
 * and evaluate date expressions of parameters. Tests that write files use the TemporaryFolder
 * rule, while the resource and queue tests run against the report home fixture.
 */
package jet.server.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.exception.InvalidParameterException;
import jet.server.ReportHomeFixture;
import jet.server.api.ResourceManager;
import jet.server.api.VersionRecord;
import jet.server.jrc.engine.EngineQueueElement;
import jet.server.monitor.jrmon.task.JRTaskInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules of the helpers the request handling rests on.
 */
public class ServerUtilTest
{
	/**
	 * A fresh folder for each test, which JUnit deletes afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void fileNamesLocalesAndSecrets()
	{
		assertTrue(ServerUtil.isValidFileName("report 1.pdf"));
		// A parent reference, a colon, '..' alone and the empty name are all refused.
		assertFalse(ServerUtil.isValidFileName("../x.pdf"));
		assertFalse(ServerUtil.isValidFileName("a:b"));
		assertFalse(ServerUtil.isValidFileName(".."));
		assertFalse(ServerUtil.isValidFileName(""));

		// An underscore-joined code and separate language and country both give Locale.US; an
		// empty code gives ROOT, and text that is no locale, or null, gives null.
		assertEquals(Locale.US, ServerUtil.getLocale("en_US"));
		assertEquals(Locale.US, ServerUtil.getLocale("en", "US"));
		assertEquals(new Locale("zh"), ServerUtil.getLocale("zh"));
		assertEquals(Locale.ROOT, ServerUtil.getLocale(""));
		assertNull(ServerUtil.getLocale("not a locale"));
		assertNull(ServerUtil.getLocale(null));

		// The value of a password-like key is replaced by six stars, both in query-string form and
		// in map-toString form.
		assertEquals("jrs.cmd=run&jrs.db_pswd=******&jrs.user=a",
			ServerUtil.filterLogSecretInfo("jrs.cmd=run&jrs.db_pswd=s3cret&jrs.user=a"));
		assertEquals("{password=******, x=1}", ServerUtil.filterLogSecretInfo("{password=p, x=1}"));

		// encode and decode round-trip text with CRLF, and split keeps the empty piece between two
		// adjacent separators.
		assertEquals("user=a\r\npassword=b", ServerUtil.decode(ServerUtil.encode("user=a\r\npassword=b")));
		assertEquals(Arrays.asList(new String[] { "user=a", "", "password=b" }),
			Arrays.asList(StringUtil.split("user=a\r\n\r\npassword=b", "\r\n")));

		Hashtable props = new Hashtable();
		props.put("jrs.report_sheet$Sheet1", "true");
		props.put("jrs.report_sheet$Sheet2", "false");
		props.put("jrs.cmd", "jrs.run");
		// Only sheet keys set to true are named; the false sheet and other keys are skipped.
		assertEquals(Arrays.asList(new String[] { "Sheet1" }), ServerUtil.parseSheetNames(props));

		assertEquals("a&lt;b&gt;&amp;&quot;", HtmlEncoder.encode("a<b>&\""));
		// Each space of a run becomes &nbsp;, so both spaces stay visible in HTML.
		assertEquals("a&nbsp;&nbsp;b", ServerUtil.escapeHTMLWithBlank("a  b"));
	}

	@Test
	public void jsonReadAndWritten()
	{
		Map map = Json.fromJson(Map.class, new StringReader(
			"{\"exp\" : \"@today\", \"n\": 12, \"l\": [1, 2.5, true, null], \"s\": \"a\\\"b\\u00e9\"}"));
		assertEquals("@today", map.get("exp"));
		assertEquals(Integer.valueOf(12), map.get("n"));
		assertEquals(Arrays.asList(new Object[] { Integer.valueOf(1), Double.valueOf(2.5), Boolean.TRUE, null }),
			map.get("l"));
		assertEquals("a\"b\u00e9", map.get("s"));
		assertEquals(map, Json.fromJson(Json.toJson(map)));
		// When a string is written, its newline becomes \n and its quotes are escaped.
		assertEquals("\"line\\nnext \\\"q\\\"\"", Json.toJson("line\nnext \"q\""));
		try
		{
			// A missing colon raises IllegalArgumentException; an array where a map is expected
			// raises ClassCastException.
			Json.fromJson("{\"a\" 1}");
			assertTrue("bad JSON refused", false);
		}
		catch (IllegalArgumentException e)
		{
		}
		try
		{
			Json.fromJson("[1]");
			assertTrue("not an object", false);
		}
		catch (ClassCastException e)
		{
		}
	}

	@Test
	public void mimeTypesByExtension() throws Exception
	{
		// The default table is saved and read back, so the checks run on the reloaded copy.
		MIMETypeTable table = MIMETypeTable.getDefaultMIMETypeTable();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		table.save(out);
		table = new MIMETypeTable(new ByteArrayInputStream(out.toByteArray()));
		// The check ignores the case of the extension and needs a dot before it; an unknown
		// extension maps to octet-stream, and an unknown type has no extensions (null).
		assertTrue(table.mimeCheck("application/x-jrcatalog", "Sample.CAT"));
		assertFalse(table.mimeCheck("application/x-jrcatalog", "a.cls"));
		assertFalse(table.mimeCheck("application/x-jrcatalog", "cat"));
		assertEquals("application/pdf", table.getMimeType(".PDF"));
		assertEquals("application/octet-stream", table.getMimeType(".unknown"));
		String[] exts = table.getExts("application/x-jrreport");
		Arrays.sort(exts);
		assertEquals(Arrays.asList(new String[] { ".cls", ".clx", ".wls" }), Arrays.asList(exts));
		assertNull(table.getExts("application/x-unknown"));
	}

	@Test
	public void catalogFormulasCompiledWhenItHasAny() throws Exception
	{
		// f.cat declares one formula, and n.cat declares none.
		File folder = tmp.newFolder("cat");
		FileOutputStream out = new FileOutputStream(new File(folder, "f.cat"));
		out.write("datasources=S\nS.formulas=fTotal\nS.fTotal.expression=1 + 2\n".getBytes("UTF-8"));
		out.close();
		out = new FileOutputStream(new File(folder, "n.cat"));
		out.write("datasources=S\n".getBytes("UTF-8"));
		out.close();
		String dir = folder.getPath() + File.separator;
		// A catalog with formulas needs compiling and saveCatFml is run on it; one without does
		// not, and a missing catalog throws ReadFailureException.
		assertTrue(ServerUtil.needCompileFml(dir, "f.cat"));
		ServerUtil.saveCatFml(dir, "f.cat");
		assertFalse(ServerUtil.needCompileFml(dir, "n.cat"));
		try
		{
			ServerUtil.needCompileFml(dir, "missing.cat");
			assertTrue("a missing catalog is not read", false);
		}
		catch (jet.jetc.ReadFailureException e)
		{
		}
	}

	@Test
	public void workspacePackedAndExpanded() throws Exception
	{
		// as ServerEnvBuilder repacks a workspace folder and expands its "workspace/" entries
		File ws = tmp.newFolder("workspace");
		new File(ws, "bin").mkdir();
		FileOutputStream out = new FileOutputStream(new File(ws, "bin" + File.separator + "server.properties"));
		out.write("a=1".getBytes("UTF-8"));
		out.close();
		File jar = new File(tmp.getRoot(), "env.jar");
		ZipArchive archive = new ZipArchive();
		archive.open(jar.getPath(), "w");
		// The workspace folder is compressed so that its entries fall under workspace/, the prefix
		// expanded below.
		archive.compress(ws.getPath(), "/", true);
		archive.close();

		File home = tmp.newFolder("home");
		archive.open(jar.getPath(), "r");
		// Expanding the workspace/ entries into home drops that prefix: the file lands in
		// home/bin, and no workspace folder is made.
		archive.expand("workspace/", home.getPath(), false);
		archive.close();
		assertTrue(new File(home, "bin" + File.separator + "server.properties").isFile());
		assertFalse(new File(home, "workspace").exists());
	}

	@Test
	public void taskWrittenAsATabSeparatedLine() throws Exception
	{
		// as the task monitor exports the audit records of the tasks
		Map params = new HashMap();
		params.put("pRegion", "West");
		// The expected line quotes every field, separates fields with tabs and ends with CRLF.
		// With the convert flag on, the quote in the name is written as &quot;, and the times of
		// 1000, 2000 and 5000 ms are written as Timestamps.
		JRTaskInfo task = new JRTaskInfo("T1", "Sales \"Q1\".cls", 1, "", "", -1, 1000L, 2000L, 5000L, 3,
			"/SampleReports/SampleReports.cat", "", "admin", "", "", 9, null, new Vector(), params);
		CSVCreater csv = new CSVCreater();
		csv.setConvertFlag(true);
		csv.writeTaskInfo(task);
		csv.close();
		assertEquals("\"T1\"\t\"Sales &quot;Q1&quot;.cls\"\t\"/SampleReports/SampleReports.cat\"\t\"On-Demand\"\t"
			+ "\"Completed\"\t\"3\"\t\"\"\t\"" + new Timestamp(1000L) + "\"\t\"" + new Timestamp(2000L) + "\"\t\""
			+ new Timestamp(5000L) + "\"\t\"pRegion:West\"\r\n", csv.getContent());
	}

	@Test
	public void versionedNamesResolvedToTheirFiles() throws Exception
	{
		ResourceManager rm = ReportHomeFixture.server().getResourceManager();
		Hashtable folder = new Hashtable();
		folder.put("jrs.node_name", "Converted");
		// A folder of its own holds everything this test adds and is removed in finally.
		rm.addFolder("admin", "/", folder);
		try
		{
			String samples = ReportHomeFixture.home() + "jreports" + File.separator + "SampleReports" + File.separator;
			// Adding the same catalog twice yields two versions with different real paths: -V1
			// resolves to the first, and the latest to the second.
			VersionRecord cat1 = rm.addResource("admin", "/Converted", resource("SampleReports.cat", "2", "jrs.catalog",
				samples + "SampleReports.cat"));
			VersionRecord cat2 = rm.addResource("admin", "/Converted", resource("SampleReports.cat", "2", "jrs.catalog",
				samples + "SampleReports.cat"));
			VersionRecord rpt = rm.addResource("admin", "/Converted", resource("SalesByRegion.cls", "0", "jrs.report",
				samples + "SalesByRegion.cls"));
			assertFalse(cat1.getRealPath().equals(cat2.getRealPath()));

			ResourceConvertor rc = ResourceConvertor.getInstance();
			assertEquals(cat1.getRealPath(), rc.getCatRealPath("admin", "/Converted/SampleReports.cat-V1"));
			assertEquals(cat2.getRealPath(), rc.getLatestCatRealPath("admin", "/Converted/SampleReports.cat"));
			// A sheet suffix in parentheses is carried over onto the resolved report path.
			assertEquals(rpt.getRealPath() + "(Sheet1)", rc.getRptRealPath("admin", "/Converted/SalesByRegion.cls-V1(Sheet1)"));
			// an unversioned name, or a version that is not there, is kept as given
			assertEquals("/Converted/SalesByRegion.cls", rc.getRptRealPath("admin", "/Converted/SalesByRegion.cls"));
			assertEquals("/Converted/SampleReports.cat-V9", rc.getCatRealPath("admin", "/Converted/SampleReports.cat-V9"));
			// so is a name whose "-V" is ordinary text, not a version marker
			assertEquals("/Converted/Cost-Vs-Sales.cat", rc.getCatRealPath("admin", "/Converted/Cost-Vs-Sales.cat"));
			assertEquals("/Converted/Cost-Vs-Sales.cls", rc.getRptRealPath("admin", "/Converted/Cost-Vs-Sales.cls"));
			assertEquals("/Converted/SalesByRegion.cls(Q1-Views)", rc.getRptRealPath("admin", "/Converted/SalesByRegion.cls(Q1-Views)"));
		}
		finally
		{
			rm.removeNode("admin", "/Converted");
		}
	}

	/**
	 * Node properties for addResource: name, node type, and the file under the given key.
	 */
	private static Hashtable resource(String name, String type, String fileKey, String file)
	{
		Hashtable ht = new Hashtable();
		ht.put("jrs.node_name", name);
		ht.put("jrs.node_type", type);
		ht.put(fileKey, file);
		return ht;
	}

	@Test
	public void engineQueueAdmitsInTurnAndQuitFreesTheWaiting() throws Exception
	{
		// as the task manager queues the engines of its reports
		ReportHomeFixture.start();
		// With one active slot, the first element is admitted at once and fills the queue.
		final ThreadQueueController queue = new ThreadQueueController(1);
		EngineQueueElement first = new EngineQueueElement(null);
		assertTrue(queue.queueUp(first));
		assertTrue(queue.isFullActive());
		final EngineQueueElement second = new EngineQueueElement(null);
		final EngineQueueElement third = new EngineQueueElement(null);
		final boolean[] admitted = new boolean[2];
		// Each waiter blocks in queueUp on its own thread; waitFor ensures the second is waiting
		// before the third starts, which fixes their order.
		Thread t2 = waiter(queue, second, admitted, 0);
		waitFor(queue, 1);
		Thread t3 = waiter(queue, third, admitted, 1);
		waitFor(queue, 2);

		// Releasing the first admits the second, while the third keeps waiting.
		queue.notifyRelease(first);
		t2.join(5000);
		assertTrue(admitted[0]);
		assertEquals(EngineQueueElement.STATUS_ENQUEUE, second.getStatus());
		assertEquals(EngineQueueElement.STATUS_WAITING_NORMAL, third.getStatus());
		assertEquals(1, queue.getWaitReportsCount());

		// quit lets the last waiter return false and leaves nothing active or waiting.
		queue.quit();
		t3.join(5000);
		assertFalse(t3.isAlive());
		assertFalse(admitted[1]);
		assertEquals(0, queue.getActiveAndWaitReportsCount());
	}

	@Test
	public void engineQueueLetsNoUnadmittedSheetOfABatchHoldTheHead() throws Exception
	{
		// the sheets of one report set queued together, with a single slot
		ReportHomeFixture.start();
		ThreadQueueController queue = new ThreadQueueController(1);
		EngineQueueElement first = new EngineQueueElement(null);
		EngineQueueElement second = new EngineQueueElement(null);
		// Two sheets queued together with one slot: one is admitted and none is left waiting;
		// after the first is released, a new element is admitted at once.
		assertEquals(1, queue.queueUp(new ThreadQueueElement[] { first, second }));
		assertEquals(0, queue.getWaitReportsCount());
		queue.notifyRelease(first);
		assertTrue(queue.queueUp(new EngineQueueElement(null)));
	}

	private static Thread waiter(final ThreadQueueController queue, final EngineQueueElement e, final boolean[] admitted,
		final int i)
	{
		Thread t = new Thread()
		{
			public void run()
			{
				// The admission result goes into slot i, for the test to read after join.
				admitted[i] = queue.queueUp(e);
			}
		};
		t.start();
		return t;
	}

	private static void waitFor(ThreadQueueController queue, int waiting) throws InterruptedException
	{
		// Polls every 10 ms for up to about 5 seconds, then asserts the exact count, so a waiter
		// that never arrives fails the test.
		for (int i = 0; i < 500 && queue.getWaitReportsCount() < waiting; i++)
			Thread.sleep(10);
		assertEquals(waiting, queue.getWaitReportsCount());
	}

	@Test
	public void dateExpressionsOfParametersEvaluated() throws Exception
	{
		// the request's expressions, as they are evaluated before the parameter file is written
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// Tomorrow in the local calendar, formatted as yyyy-MM-dd, is the value expected for
		// CurrentDate() + 1.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		Properties p = new Properties();
		p.setProperty("jrs.param.exp$pDay", "CurrentDate() + 1");
		p.setProperty("jrs.param.pattern$pDay", "yyyy-MM-dd");
		p.setProperty("jrs.param.exp$pGiven", "CurrentDate()");
		p.setProperty("jrs.param$pGiven", "2024-01-01");
		// Evaluation writes the result into jrs.param$pDay, removes the expression key, and
		// returns the expressions as they were before.
		Map before = ParamUtil.evalExpressionValues(p);
		assertEquals(day.format(tomorrow.getTime()), p.getProperty("jrs.param$pDay"));
		assertNull(p.getProperty("jrs.param.exp$pDay"));
		assertEquals("CurrentDate() + 1", before.get("jrs.param.exp$pDay"));
		// a value given for the parameter wins over its expression, and is refused when strict
		assertEquals("2024-01-01", p.getProperty("jrs.param$pGiven"));
		try
		{
			ParamUtil.evalExpressionValues(p, true);
			fail("an expression and a value for one parameter");
		}
		catch (InvalidParameterException e)
		{
		}

		// a scheduled date value: against the task's time base line, or the date selected
		long baseLine = new GregorianCalendar(2024, 2, 5, 10, 0).getTimeInMillis();
		// Calendar months count from zero, so month 2 is the third month; CurrentDate() - 1
		// against this base line gives the day before it.
		Properties task = new Properties();
		task.setProperty("jrs.time_base_line", String.valueOf(baseLine));
		assertEquals("2024-03-04", ParamUtil.evalExpressionValue(ParamUtil.makeUserInput("CurrentDate() - 1")[0],
			"yyyy-MM-dd", ParamUtil.getTimeBaseLine(task)));
		// SelectedDate() + 2 counts from the selectedDate in the JSON rather than the base line,
		// and a plain value such as West passes through unchanged.
		assertEquals("2024-03-07", ParamUtil.evalExpressionValue(ParamUtil.makeUserInput(
			"{\"exp\":\"SelectedDate() + 2\",\"selectedDate\":\"03/05/2024\"}")[0], "yyyy-MM-dd", 0));
		assertEquals("West", ParamUtil.evalExpressionValue(ParamUtil.makeUserInput("West")[0], "yyyy-MM-dd", baseLine));
	}
}
