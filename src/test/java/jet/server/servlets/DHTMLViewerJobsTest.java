/*
 * Drives the DHTML viewer servlets as a browser would. Each Viewer opens the sample sales report
 * through the entry servlet, whose 302 redirect to viewer.jsp carries the session, report-set and
 * report-name ids. Later numbered ops to DHTMLlet and fetches of page.html must repeat those ids.
 * Dialog work goes through op 137 events that hand back scene ids, which later events and ops
 * echo. The servlets are built once per class in start, and logoutAll is called after every test.
 * Some tests parse a request and dispatch it to DHTMLService themselves, and others write files
 * beside the catalog or into the report home.
 */
package jet.server.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.web.dhtml.DHTMLRptSet;
import jet.web.dhtml.DHTMLRunReportlet;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.DHTMLUtil;
import jet.web.dhtml.DToolkit;
import jet.web.dhtml.DHTMLlet;
import jet.web.dhtml.JHelplet;
import jet.web.dhtml.WebActLogic;
import jet.web.dhtml.lifecycle.impl.Life;
import jet.web.dhtml.pro.Value;
import jet.web.dhtml.util.ActionParam;
import jet.webreport.service.ResourceKit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the DHTML viewer, behind the licence, driven with requests as a browser sends them
 * (WebClient): open the sample report through the entry servlet and page it, see a failed op's
 * reason, sort, filter and search it, change its parameters, export and print it, read an OLE
 * object beside its catalog, save it beside its catalog, filter, format and group it through the
 * dialogs the viewer page opens (op 137, as their pages send them), drill and group it behind the
 * web ad hoc flag, close it and let one time out; the help pages; then the rules requests are read
 * by. The viewer's page of a sheet is the dynamic resource page.html, fetched as the viewer page
 * fetches it.
 */
public class DHTMLViewerJobsTest {
	/**
	 * Catalog and report that every Viewer opens unless it is given another; each viewer appends
	 * its own pRegion value.
	 */
	private static final String REPORT = "jrs.catalog=/SampleReports/SampleReports.cat"
			+ "&jrs.report=/SampleReports/SalesByRegion.cls";

	/**
	 * Started once in start and passed to logoutAll after each test.
	 */
	private static JRServlet jrServlet;
	private static DHTMLlet dhtml;
	private static DHTMLRunReportlet entry;
	private static JHelplet help;

	/**
	 * Each servlet is initialised with the config WebClient builds under its own name before any
	 * test sends it a request.
	 */
	@BeforeClass
	public static void start() throws Exception {
		jrServlet = WebClient.startServlet();
		dhtml = new DHTMLlet();
		dhtml.init(WebClient.config("DHTMLlet"));
		entry = new DHTMLRunReportlet();
		entry.init(WebClient.config("DHTMLRunReportlet"));
		help = new JHelplet();
		help.init(WebClient.config("JHelplet"));
	}

	@After
	public void logout() throws Exception {
		WebClient.logoutAll(jrServlet);
	}

	/** One report opened in the viewer by one signed-in browser. */
	static class Viewer {
		/**
		 * Every op, event and file fetch of this viewer goes through this one client with admin's
		 * basic credentials.
		 */
		WebClient client = new WebClient().basic("admin", "admin");
		String sessionid;
		String rptsetid;
		String rptname;

		/**
		 * Opens the default sample report for the given region.
		 */
		Viewer(String region) throws Exception {
			this(REPORT, region);
		}

		Viewer(String report, String region) throws Exception {
			// The entry servlet must answer 302 to viewer.jsp; the query of that Location carries
			// the three ids every later request of this viewer repeats.
			WebClient.Answer open = client.get(entry, "/jrdhtml", report + "&jrs.param$pRegion=" + region);
			assertEquals(open.text(), 302, open.status);
			String location = open.header("Location");
			assertTrue(location, location.indexOf("/dhtmljsp/viewer.jsp?") >= 0);
			// The query is parsed after the first '?', and each id is URL-decoded here so ids()
			// encodes it exactly once.
			Hashtable q = CSUtil.parseQuery(location.substring(location.indexOf('?') + 1));
			sessionid = URLDecoder.decode((String) q.get("sessionid"), "UTF-8");
			rptsetid = URLDecoder.decode((String) q.get("rptsetid"), "UTF-8");
			rptname = URLDecoder.decode((String) q.get("rptname"), "UTF-8");
		}

		/**
		 * Rebuilds the id part of a request; each id is encoded separately so characters such as
		 * '&' in a name cannot split the query.
		 */
		String ids() throws Exception {
			return "sessionid=" + URLEncoder.encode(sessionid, "UTF-8") + "&rptsetid=" + URLEncoder.encode(rptsetid, "UTF-8")
					+ "&rptname=" + URLEncoder.encode(rptname, "UTF-8");
		}

		/**
		 * Sends the op as a GET to DHTMLlet; a null more adds nothing, otherwise it is appended
		 * after '&' as given, so it must already be URL-encoded.
		 */
		WebClient.Answer op(int op, String more) throws Exception {
			return client.get(dhtml, "/dhtml", "op=" + op + "&" + ids() + (more == null ? "" : "&" + more));
		}

		/** The request of the op as DHTMLlet reads it, to hand to the service. */
		ActionParam param(int op, String more) throws Exception {
			// The request is built but not sent, so a test can pass the parsed ActionParam to
			// DHTMLService.dispatch instead of going through DHTMLlet.
			return WebActLogic.parseRequest(client.request("GET", "/dhtml", "op=" + op + "&" + ids()
					+ (more == null ? "" : "&" + more), null, new byte[0]));
		}

		/** An event of a dialog (op 137), with the random the dialog pages give each. */
		WebClient.Answer event(String event) throws Exception {
			// System.nanoTime gives each event a different random, even when events are sent in
			// quick succession.
			return op(137, event + "&random=" + System.nanoTime());
		}

		/** A file of the sheet's folder, as the viewer fetches it. */
		WebClient.Answer file(String name, String more) throws Exception {
			// The dynamic path is /sessionid/rptsetid/rptname/name; the whole path is encoded as
			// one WebToolkitPathInfo value.
			String path = "/" + sessionid + "/" + rptsetid + "/" + rptname + "/" + name;
			return client.get(dhtml, "/dhtml", "WebToolkitPathInfo=" + URLEncoder.encode(path, "UTF-8")
					+ (more == null ? "" : "&" + more));
		}

		/**
		 * The sheet's current page as HTML; after the report set is closed it comes back empty, as
		 * closeAndTimeOut shows.
		 */
		String page() throws Exception {
			return file("page.html", null).text();
		}
	}

	@Test
	public void openAndPageTheReport() throws Exception {
		// For East the report has two pages: Tea is on the first, and Sugar only on the second.
		Viewer v = new Viewer("East");
		String page = v.page();
		assertTrue(page, page.contains("Sales of East"));
		assertTrue(page, page.contains("Page 1 of 2"));
		assertTrue(page, page.contains("Tea"));
		assertFalse(page, page.contains("Sugar"));

		// After op 22 the viewer shows page 2 of 2 with Sugar.
		v.op(22, null);
		page = v.page();
		assertTrue(page, page.contains("Page 2 of 2"));
		assertTrue(page, page.contains("Sugar"));
		// past the last page the last one stays
		v.op(22, null);
		assertTrue(v.page().contains("Page 2 of 2"));
		// Op 20 brings back page 1, op 24 goes to the page given in pagenum, and op 21 steps back
		// from 2 to 1.
		v.op(20, null);
		assertTrue(v.page().contains("Page 1 of 2"));
		v.op(24, "pagenum=2");
		assertTrue(v.page().contains("Page 2 of 2"));
		v.op(21, null);
		assertTrue(v.page().contains("Page 1 of 2"));
	}

	@Test
	public void anOfficeApplicationOpeningTheViewerLinkIsAskedToSignIn() throws Exception {
		Viewer v = new Viewer("East");
		// A client with no credentials and an Office user agent reuses the signed-in viewer's ids.
		WebClient office = new WebClient();
		office.userAgent = "Microsoft Office Excel 2014";
		WebClient.Answer answer = office.get(dhtml, "/dhtml", "op=22&" + v.ids());
		// The Office client gets a 401, and the viewer's own page is still on page 1.
		assertEquals(401, answer.status);
		assertTrue(v.page().contains("Page 1 of 2"));
	}

	@Test
	public void aFailedOpShowsItsReasonAndTheOpsAfterItTheirView() throws Exception {
		Viewer v = new Viewer("East");
		// A pagenum that is no number makes op 24 forward to the error page.
		assertEquals("/dhtmljsp/errorpage.jsp", v.op(24, "pagenum=x").forward);
		// the error page shows the failure recorded (no JSP runs here: the next op shows it)
		WebClient.Answer next = v.op(22, null);
		assertEquals("/dhtmljsp/errorpage.jsp", next.forward);
		// The recorded exception's message quotes the bad value "x".
		Throwable[] shown = DHTMLUtil.getAllDHTMLExceptions(next.forwarded);
		assertTrue(shown[0].getMessage(), shown[0].getMessage().contains("\"x\""));
		// Once the failure has been shown, the next op forwards to viewer.jsp again, and the
		// report is still on page 1.
		assertEquals("/dhtmljsp/viewer.jsp", v.op(20, null).forward);
		assertTrue(v.page().contains("Page 1 of 2"));
	}

	@Test
	public void sortFilterAndSearch() throws Exception {
		Viewer v = new Viewer("East");
		// Op 12 sorts by Amount; with sort_type=1, Coffee comes before Cocoa and the report still
		// spans two pages.
		v.op(12, "col=Amount&sort_type=1");
		String page = v.page();
		assertTrue(page, page.indexOf("Coffee") >= 0 && page.indexOf("Coffee") < page.indexOf("Cocoa"));
		assertTrue(page, page.contains("Page 1 of 2"));

		// Op 25 filters on Amount with operate=geq and value=60, keeping only Coffee and Cocoa, so
		// the report shrinks to one page.
		v.op(25, "col=Amount&operate=geq&value=60");
		page = v.page();
		assertTrue(page, page.contains("Coffee") && page.contains("Cocoa"));
		assertFalse(page, page.contains("Tea") || page.contains("Sugar"));
		assertTrue(page, page.contains("Page 1 of 1"));

		// A fresh viewer, so the search starts from page 1 with neither the sort nor the filter
		// above.
		Viewer w = new Viewer("East");
		// Op 37 searches for the content text and moves to the page holding it, here page 2 where
		// Sugar is.
		w.op(37, "content=Sugar");
		assertTrue(w.page().contains("Sugar"));
		assertTrue(w.page().contains("Page 2 of 2"));
		// a text that is nowhere leaves the page as it was
		w.op(37, "content=Zucchini");
		assertTrue(w.page().contains("Page 2 of 2"));
	}

	@Test
	public void submitParametersAndReadThem() throws Exception {
		Viewer v = new Viewer("East");
		// Op 78 reruns the report with the new pRegion value; the West report shows 270 and has no
		// Sugar row.
		v.op(78, "jrs.param$pRegion=West");
		String page = v.page();
		assertTrue(page, page.contains("Sales of West"));
		assertTrue(page, page.contains("270"));
		assertFalse(page, page.contains("Sugar"));

		// Op 176 answers with text that names the parameter in quotes next to its current value.
		String info = v.op(176, null).text();
		assertTrue(info, info.contains("\"pRegion\""));
		assertTrue(info, info.contains("West"));
	}

	@Test
	public void exportAndPrint() throws Exception {
		Viewer v = new Viewer("East");
		// Op 51 exports in the savetype format into the sheet's folder; the file is then fetched
		// by the report name plus the extension, with an opentype.
		v.op(51, "savetype=pdf");
		WebClient.Answer pdf = v.file(v.rptname + ".pdf", "opentype=2");
		assertEquals("application/pdf", pdf.contentType);
		assertTrue(pdf.text().startsWith("%PDF"));

		v.op(51, "savetype=excel");
		WebClient.Answer xls = v.file(v.rptname + ".xls", "opentype=6");
		assertEquals("application/vnd.ms-excel", xls.contentType);
		assertTrue(xls.text(), xls.text().contains("Sugar"));

		// Op 29 returns the PDF for printing in its own response, not as a file of the folder.
		WebClient.Answer print = v.op(29, null);
		assertEquals("application/pdf", print.contentType);
		assertTrue(print.text().startsWith("%PDF"));
	}

	@Test
	public void readAnOleObjectBesideTheCatalog() throws Exception {
		Viewer v = new Viewer("East");
		// The OLE file has to lie in the folder of the catalog the report set was opened from; op
		// 108 then returns its content by the given name.
		String catalog = DHTMLService.getInstance().getCatalogName(v.rptsetid);
		File ole = new File(new File(catalog).getParentFile(), "ole.txt");
		FileOutputStream out = new FileOutputStream(ole);
		out.write("an OLE object".getBytes());
		out.close();
		assertEquals("an OLE object", v.op(108, "ole_filename=ole.txt").text());
	}

	@Test
	public void saveTheReportBesideItsCatalog() throws Exception {
		// The catalog's real path is read before the save, so it can be compared with the one read
		// after.
		String catalog = ResourceKit.getCatalogRealPath("admin", "/SampleReports/SampleReports.cat", -1);
		Viewer v = new Viewer("East");
		// Op 82 saves the open report under a new name in the catalog's folder.
		v.op(82, "path=" + URLEncoder.encode("/SampleReports/SalesCopy.cls", "UTF-8"));
		// the catalog stays as it is, not copied onto itself
		assertEquals(catalog, ResourceKit.getCatalogRealPath("admin", "/SampleReports/SampleReports.cat", -1));
		assertTrue(new File(catalog).length() > 0);
		// The saved copy opens as a report of its own and runs with another region.
		Viewer copy = new Viewer("jrs.catalog=/SampleReports/SampleReports.cat&jrs.report=/SampleReports/SalesCopy.cls", "West");
		assertTrue(copy.page().contains("Sales of West"));
	}

	@Test
	public void aCatalogConnectionOpensOnTheSettingsOfDatasourceXml() throws Exception {
		// The report shows the 777 row only when its connection is opened on the URL mapped in
		// datasource.xml.
		onDatasourceXml(v -> assertTrue(v.page(), v.page().contains("777")));
	}

	@Test
	public void theValuesDialogListsTheValuesOnTheConnectionOfDatasourceXml() throws Exception {
		onDatasourceXml(v -> {
			// The filter dialog is opened first; its scene id becomes the back target of the
			// values dialog.
			WebClient.Answer open = v.event("event_src=&event_type=activate_bsfilter_get_scene&inst_name=" + v.rptname);
			String back = "back=" + URLEncoder.encode("event_src=&event_type=get_scene&sceneid="
					+ open.forwarded.getAttribute("sceneid"), "UTF-8");
			Map condition = (Map) ((List) ((Map) open.forwarded.getAttribute("mode_editor")).get("conditions")).get(0);
			String c = "event_src=" + condition.get("sceneid") + "&" + back;
			// Column 0 is picked, then select_value on slot 0 creates the values dialog, and its
			// list is fetched through get_scene.
			v.event(c + "&type=change_col&value=0");
			String values = (String) v.event(c + "&type=select_value&idx=0").forwarded.getAttribute("sceneid");
			List list = (List) v.event("event_src=&event_type=get_scene&sceneid=" + values + "&" + back).forwarded
					.getAttribute("values");
			// The in-memory table holds only the South row, so South as the first listed value
			// shows that the mapped connection was used.
			assertEquals("South", ((Value) list.get(0)).get());
		});
	}

	/**
	 * Lets a check throw checked exceptions, as the lambdas passed to onDatasourceXml do.
	 */
	interface Check {
		void on(Viewer v) throws Exception;
	}

	/**
	 * The check on the report opened in the viewer, whose catalog's own connection names a database
	 * without the table, bin/datasource.xml the one with it.
	 */
	private static void onDatasourceXml(Check check) throws Exception {
		// The in-memory HSQLDB database holding ORDERS lives while this connection is open and is
		// shut down in the finally block.
		java.sql.Connection db = java.sql.DriverManager.getConnection("jdbc:hsqldb:mem:viewersales", "sales", "secret");
		db.createStatement().execute("CREATE TABLE ORDERS (REGION VARCHAR(20), AMOUNT INT)");
		db.createStatement().execute("INSERT INTO ORDERS VALUES ('South', 777)");
		String home = jet.server.ReportHomeFixture.home();
		// The catalog, the report and the mapping file are written into the report home; the
		// catalog's own URL points at a different in-memory database.
		File[] files = {new File(home, "jreports/SampleReports/ViewerSales.cat"),
				new File(home, "jreports/SampleReports/ViewerSales.cls"), new File(home, "bin/datasource.xml")};
		java.nio.file.Files.write(files[0].toPath(), ("datasources=Sales\nSales.connection=ViewerDB\nSales.connection.type=jdbc\n"
				+ "Sales.connection.url=jdbc:hsqldb:mem:none\nSales.queries=Orders\nSales.Orders.sql=SELECT * FROM ORDERS\n").getBytes("UTF-8"));
		java.nio.file.Files.write(files[1].toPath(), ("catalog=ViewerSales.cat\nreports=Sales\nSales.datasource=Sales\n"
				+ "Sales.query=Orders\nSales.columns=Region,Amount\n").getBytes("UTF-8"));
		// Maps the catalog connection ViewerDB to the database created above, with its driver,
		// user and password.
		java.nio.file.Files.write(files[2].toPath(), ("<datasource-mapping><datasource><catalog-connection-name>ViewerDB"
				+ "</catalog-connection-name><connection-type>jdbc</connection-type><url>jdbc:hsqldb:mem:viewersales</url>"
				+ "<driver>org.hsqldb.jdbcDriver</driver><user>sales</user><password>secret</password></datasource>"
				+ "</datasource-mapping>").getBytes("UTF-8"));
		// The connection info provider reloads the mapping file, so the new entry is in force
		// before the viewer opens the report.
		try {
			((jet.server.jrc.JRConnectionInfoProviderService) jet.server.api.http.HttpUtil.getHttpRptServer()
					.getAdminService().getConnectionInfoProviderService()).reloadFile();
			check.on(new Viewer("jrs.catalog=/SampleReports/ViewerSales.cat&jrs.report=/SampleReports/ViewerSales.cls", "South"));
		} finally {
			// The files are deleted and the database is shut down even when the check fails, so
			// later tests see neither.
			for (int i = 0; i < files.length; i++)
				files[i].delete();
			db.createStatement().execute("SHUTDOWN");
		}
	}

	@Test
	public void filterByTheFilterDialogWithAValuePickedInTheValuesDialog() throws Exception {
		Viewer v = new Viewer("East");
		// An empty event_src with activate_bsfilter_get_scene opens the filter dialog for the
		// sheet; the forwarded request carries its scene id and the editor model.
		WebClient.Answer open = v.event("event_src=&event_type=activate_bsfilter_get_scene&inst_name=" + v.rptname);
		assertEquals("/dhtmljsp/scene/bsfilter/ui/editor.jsp", open.forward);
		String dialog = (String) open.forwarded.getAttribute("sceneid");
		String back = "back=" + URLEncoder.encode("event_src=&event_type=get_scene&sceneid=" + dialog, "UTF-8");
		// The first condition has a scene of its own and a column tree; the tree's second child is
		// Product, which value=1 picks below.
		Map condition = (Map) ((List) ((Map) open.forwarded.getAttribute("mode_editor")).get("conditions")).get(0);
		List columns = (List) ((Map) condition.get("columnTree")).get("children");
		assertEquals("Product", ((Map) columns.get(1)).get("text"));

		String c = "event_src=" + condition.get("sceneid") + "&" + back;
		// Changing the column re-flushes the condition; select_value on idx 0 then creates the
		// values dialog, whose list is fetched with the filter dialog as back target.
		assertEquals("/dhtmljsp/scene/filter/action/reflush_basic_conditon.jsp", v.event(c + "&type=change_col&value=1").forward);
		String values = (String) v.event(c + "&type=select_value&idx=0").forwarded.getAttribute("sceneid");
		WebClient.Answer list = v.event("event_src=&event_type=get_scene&sceneid=" + values + "&" + back);
		assertEquals("/dhtmljsp/scene/dialog/action/select_values_dlg.jsp", list.forward);
		// Sugar is the fourth value listed, and its type is sent back with the choice.
		Value sugar = (Value) ((List) list.forwarded.getAttribute("values")).get(3);
		assertEquals("Sugar", sugar.get());
		// OK on the values dialog sends one value (size=1) as v_0, d_0 and t_0, and OK on the
		// filter dialog then applies the condition.
		assertEquals("/dhtmljsp/scene/filter/action/on_select_values_ok.jsp", v.event("event_src=" + values
				+ "&type=ok&size=1&v_0=Sugar&d_0=Sugar&t_0=" + sugar.getType() + "&" + back).forward);
		assertEquals("/dhtmljsp/scene/bsfilter/action/ok.jsp", v.event("event_src=" + dialog + "&type=ok").forward);
		// Op 20 reloads the first page after the filter: only Sugar rows remain, on one page.
		v.op(20, null);
		assertTrue(v.page(), v.page().contains("Sugar") && !v.page().contains("Tea") && v.page().contains("Page 1 of 1"));

		// OK with no condition drops the filter
		open = v.event("event_src=&event_type=activate_bsfilter_get_scene&inst_name=" + v.rptname);
		v.event("event_src=" + open.forwarded.getAttribute("sceneid") + "&type=ok");
		v.op(20, null);
		assertTrue(v.page(), v.page().contains("Tea") && v.page().contains("Page 1 of 2"));
	}

	@Test
	public void formatAFieldByItsConditionalFormatDialog() throws Exception {
		Viewer v = new Viewer("East");
		// the viewer page opens the dialog on the table the page shows
		String table = "event_src=&event_type=filed_condition_format_dialog&inst_name=Table&datasetcomp=Table";
		WebClient.Answer open = v.event(table);
		assertEquals("/dhtmljsp/scene/fieldConditionFormat/ui/editor.jsp", open.forward);
		String editor = (String) open.forwarded.getAttribute("sceneid");
		// Edit opens the condition editor; the scene of its first condition takes the column,
		// operator and value events below.
		WebClient.Answer edit = v.event("event_src=" + editor + "&type=edit");
		assertEquals("/dhtmljsp/scene/cffilter/ui/edit.jsp", edit.forward);
		Map modeEditor = (Map) ((Map) edit.forwarded.getAttribute("editor")).get("mode_editor");
		String c = "event_src=" + ((Map) ((List) modeEditor.get("conditions")).get(0)).get("sceneid");
		// Column 3, operator 2 and value 60 make up the condition that the OK reports as Amount >=
		// 60.
		v.event(c + "&type=change_col&value=3");
		v.event(c + "&type=change_operate&value=2");
		v.event(c + "&type=change_value&idx=0&value=60");
		WebClient.Answer ok = v.event("event_src=" + editor + "&type=ok");
		assertEquals("/dhtmljsp/scene/cffilter/action/on_ok.jsp", ok.forward);
		assertEquals("Amount >= 60", ok.forwarded.getAttribute("sqlStatement"));
		// Op 150 applies the editor scene's format to Amount in red: 120.00 is coloured and 45.50,
		// below 60, is not.
		assertEquals("/dhtmljsp/viewer.jsp", v.op(150, "sceneid=" + editor + "&col=Amount&color=red").forward);
		String page = v.page();
		assertTrue(page, page.contains("<td style=\"color:red\">120.00</td>") && page.contains("<td>45.50</td>"));

		// OK with no condition drops the format
		String empty = (String) v.event(table).forwarded.getAttribute("sceneid");
		assertEquals("/dhtmljsp/viewer.jsp", v.op(150, "sceneid=" + empty + "&col=Amount&color=red").forward);
		assertTrue(v.page(), v.page().contains("<td>120.00</td>"));
	}

	@Test
	public void groupByTheGroupDialog() throws Exception {
		Viewer v = new Viewer("East");
		// The sort by Amount comes first, so the group order can be told apart from the sort
		// order.
		v.op(12, "col=Amount&sort_type=1");
		// The key of the sheet's table object is passed as the dataset id of the group dialog.
		String dsid = DToolkit.getTableObjectKey(DHTMLService.getInstance().getDHTMLRptSheet(v.sessionid, v.rptsetid, v.rptname));
		WebClient.Answer open = v.event("event_src=&event_type=activate_insert_table_GC_get_scene&dsid=" + dsid + "&bcname=Sales");
		assertEquals("/dhtmljsp/scene/table/group/action/open_group_editor_dlg.jsp", open.forward);
		String dialog = (String) open.forwarded.getAttribute("sceneid");
		assertEquals("/dhtmljsp/scene/table/group/ui/group_editor.jsp", v.event("event_src=&event_type=get_scene&sceneid=" + dialog).forward);
		// One group on Product is posted as the dialog's OK sends it; op 165 then applies the
		// dialog's scene to the report.
		assertEquals("/dhtmljsp/scene/table/group/action/on_ok.jsp", v.event("event_src=" + dialog
				+ "&type=onTableGroupDlgClickOK&groupSize=1&groupHash0=null&groupSort0=1&groupStyle0=0&groupBy0=Product").forward);
		assertEquals("/dhtmljsp/viewer.jsp", v.op(165, "sceneid=" + dialog).forward);
		// the groups come in the order their values first come, before the sort
		String page = v.page();
		assertTrue(page, page.indexOf("Tea") < page.indexOf("Coffee"));
	}

	@Test
	public void drillAndGroupBehindTheWebAdHocFlag() throws Exception {
		Viewer v = new Viewer("East");
		// the licence refuses web ad hoc: the servlet answers the refusal
		assertEquals("/dhtmljsp/actionjsp/alert.jsp", v.op(44, "col=Product&value=Tea").forward);
		// behind the flag DHTMLlet hands the request to the viewer's service
		DHTMLService service = DHTMLService.getInstance();
		// Op 44 drills into Product=Tea: the report becomes one page with only Tea, and Product is
		// the first group name of the drill path.
		service.dispatch(v.param(44, "col=Product&value=Tea"));
		assertTrue(v.page(), v.page().contains("Tea") && !v.page().contains("Coffee") && v.page().contains("Page 1 of 1"));
		assertEquals("Product", service.ds.getDrillPathInfo(v.rptsetid, v.rptname, null, v.rptname).getGroupNames()[0]);
		// Op 45 undoes the drill, and both pages come back.
		service.dispatch(v.param(45, null));
		assertTrue(v.page(), v.page().contains("Coffee") && v.page().contains("Page 1 of 2"));

		v.op(12, "col=Amount&sort_type=1");
		assertTrue(v.page(), v.page().indexOf("Coffee") < v.page().indexOf("Tea"));
		// After the Amount sort put Coffee before Tea, op 70 on Product puts Tea first again.
		service.dispatch(v.param(70, "col=Product"));
		assertTrue(v.page(), v.page().indexOf("Tea") < v.page().indexOf("Coffee"));
	}

	@Test
	public void closeAndTimeOut() throws Exception {
		Viewer v = new Viewer("East");
		DHTMLService service = DHTMLService.getInstance();
		// Op 27 closes the report set: the service drops it, the register records CLOSED, and
		// page.html comes back empty.
		v.op(27, null);
		assertNull(service.getDHTMLRptSet(v.sessionid, v.rptsetid));
		assertEquals(Life.CLOSED, service.getRegister().getReportSetStatus(v.rptsetid));
		assertEquals("", v.page());

		Viewer w = new Viewer("East");
		DHTMLRptSet set = service.getDHTMLRptSet(w.sessionid, w.rptsetid);
		// The set's timeout is lowered to 1 and the test sleeps 2100 ms, so the following scan
		// must find the set expired and record TIMEOUT.
		set.reportSetTimeOut = 1;
		Thread.sleep(2100);
		service.scan();
		assertNull(service.getDHTMLRptSet(w.sessionid, w.rptsetid));
		assertEquals(Life.TIMEOUT, service.getRegister().getReportSetStatus(w.rptsetid));
	}

	@Test
	public void requestsAreReadByTheirOpOrTheirDynamicPath() throws Exception {
		WebClient client = new WebClient().basic("admin", "admin");
		// Signing in through JRServlet first gives the client a session, whose user the parsed
		// request then reports as username.
		assertEquals(200, client.get(jrServlet, "/jrserver", "jrs.cmd=jrs.main_frame").status);
		// A four-part WebToolkitPathInfo is read as op 19, with the first three parts as the ids
		// and the rest of the path as translate.
		ActionParam dynamic = WebActLogic.parseRequest(client.request("GET", "/dhtml",
				"WebToolkitPathInfo=/S1/R1/sheet/page.html", null, new byte[0]));
		assertEquals(19, dynamic.getActionOP());
		assertEquals("S1", dynamic.get("sessionid"));
		assertEquals("R1", dynamic.get("rptsetid"));
		assertEquals("sheet", dynamic.get("rptname"));
		assertEquals("/page.html", dynamic.get("translate"));
		assertEquals("admin", dynamic.get("username"));

		// a path of fewer than four parts is no dynamic resource: no op
		ActionParam shortPath = WebActLogic.parseRequest(client.request("GET", "/dhtml",
				"WebToolkitPathInfo=/S1/page.html", null, new byte[0]));
		assertEquals(-1, shortPath.getActionOP());
		assertNull(shortPath.get("rptsetid"));

		// an op that is no number empties the request
		ActionParam bad = WebActLogic.parseRequest(client.request("GET", "/dhtml", "op=x&rptsetid=R1", null, new byte[0]));
		assertEquals(-1, bad.getActionOP());
		assertNull(bad.get("rptsetid"));
	}

	@Test
	public void readAHelpPageButNothingOutsideTheHelpFolder() throws Exception {
		// helpPath is set only while it is still null, so a value set earlier stays in force.
		if (ServerEnv.helpPath == null)
			ServerEnv.helpPath = ServerEnv.getReportHome() + "help" + File.separator;
		File dir = new File(ServerEnv.helpPath);
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "viewer.html"));
		out.write("<p>How to page a report</p>".getBytes());
		out.close();
		WebClient client = new WebClient();
		WebClient.Answer page = client.get(help, "/help", "path=viewer.html");
		assertEquals(200, page.status);
		assertTrue(page.text(), page.text().contains("How to page a report"));
		// A path that climbs out of the help folder with '..' gets 404, as does a file that is not
		// there.
		assertEquals(404, client.get(help, "/help", "path=" + URLEncoder.encode("../bin/server.properties", "UTF-8")).status);
		assertEquals(404, client.get(help, "/help", "path=none.html").status);
	}
}
