package jet.server.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Hashtable;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.web.dhtml.DHTMLRptSet;
import jet.web.dhtml.DHTMLRunReportlet;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.DHTMLSession;
import jet.web.dhtml.DHTMLlet;
import jet.web.dhtml.JHelplet;
import jet.web.dhtml.WebActLogic;
import jet.web.dhtml.lifecycle.impl.Life;
import jet.web.dhtml.scene.Event;
import jet.web.dhtml.scene.main.SessionScene;
import jet.web.dhtml.util.ActionParam;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the DHTML viewer, behind the licence, driven with requests as a browser sends them
 * (WebClient): open the sample report through the entry servlet and page it, sort, filter and
 * search it, change its parameters, export and print it, read an OLE object beside its catalog,
 * publish it, open and close a filter dialog, close it and let one time out; the help pages;
 * then the rules requests are read by.
 * The viewer's page of a sheet is the dynamic resource page.html, fetched as the viewer page
 * fetches it.
 */
public class DHTMLViewerJobsTest {
	private static final String REPORT = "jrs.catalog=/SampleReports/SampleReports.cat"
			+ "&jrs.report=/SampleReports/SalesByRegion.cls";

	private static JRServlet jrServlet;
	private static DHTMLlet dhtml;
	private static DHTMLRunReportlet entry;
	private static JHelplet help;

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
		WebClient client = new WebClient().basic("admin", "admin");
		String sessionid;
		String rptsetid;
		String rptname;

		Viewer(String region) throws Exception {
			WebClient.Answer open = client.get(entry, "/jrdhtml", REPORT + "&jrs.param$pRegion=" + region);
			assertEquals(open.text(), 302, open.status);
			String location = open.header("Location");
			assertTrue(location, location.indexOf("/dhtmljsp/viewer.jsp?") >= 0);
			Hashtable q = CSUtil.parseQuery(location.substring(location.indexOf('?') + 1));
			sessionid = URLDecoder.decode((String) q.get("sessionid"), "UTF-8");
			rptsetid = URLDecoder.decode((String) q.get("rptsetid"), "UTF-8");
			rptname = URLDecoder.decode((String) q.get("rptname"), "UTF-8");
		}

		String ids() throws Exception {
			return "sessionid=" + URLEncoder.encode(sessionid, "UTF-8") + "&rptsetid=" + URLEncoder.encode(rptsetid, "UTF-8")
					+ "&rptname=" + URLEncoder.encode(rptname, "UTF-8");
		}

		WebClient.Answer op(int op, String more) throws Exception {
			return client.get(dhtml, "/dhtml", "op=" + op + "&" + ids() + (more == null ? "" : "&" + more));
		}

		/** A file of the sheet's folder, as the viewer fetches it. */
		WebClient.Answer file(String name, String more) throws Exception {
			String path = "/" + sessionid + "/" + rptsetid + "/" + rptname + "/" + name;
			return client.get(dhtml, "/dhtml", "WebToolkitPathInfo=" + URLEncoder.encode(path, "UTF-8")
					+ (more == null ? "" : "&" + more));
		}

		String page() throws Exception {
			return file("page.html", null).text();
		}
	}

	@Test
	public void openAndPageTheReport() throws Exception {
		Viewer v = new Viewer("East");
		String page = v.page();
		assertTrue(page, page.contains("Sales of East"));
		assertTrue(page, page.contains("Page 1 of 2"));
		assertTrue(page, page.contains("Tea"));
		assertFalse(page, page.contains("Sugar"));

		v.op(22, null);
		page = v.page();
		assertTrue(page, page.contains("Page 2 of 2"));
		assertTrue(page, page.contains("Sugar"));
		// past the last page the last one stays
		v.op(22, null);
		assertTrue(v.page().contains("Page 2 of 2"));
		v.op(20, null);
		assertTrue(v.page().contains("Page 1 of 2"));
		v.op(24, "pagenum=2");
		assertTrue(v.page().contains("Page 2 of 2"));
		v.op(21, null);
		assertTrue(v.page().contains("Page 1 of 2"));
	}

	@Test
	public void sortFilterAndSearch() throws Exception {
		Viewer v = new Viewer("East");
		v.op(12, "col=Amount&sort_type=1");
		String page = v.page();
		assertTrue(page, page.indexOf("Coffee") >= 0 && page.indexOf("Coffee") < page.indexOf("Cocoa"));
		assertTrue(page, page.contains("Page 1 of 2"));

		v.op(25, "col=Amount&operate=geq&value=60");
		page = v.page();
		assertTrue(page, page.contains("Coffee") && page.contains("Cocoa"));
		assertFalse(page, page.contains("Tea") || page.contains("Sugar"));
		assertTrue(page, page.contains("Page 1 of 1"));

		Viewer w = new Viewer("East");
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
		v.op(78, "jrs.param$pRegion=West");
		String page = v.page();
		assertTrue(page, page.contains("Sales of West"));
		assertTrue(page, page.contains("270"));
		assertFalse(page, page.contains("Sugar"));

		String info = v.op(176, null).text();
		assertTrue(info, info.contains("\"pRegion\""));
		assertTrue(info, info.contains("West"));
	}

	@Test
	public void exportAndPrint() throws Exception {
		Viewer v = new Viewer("East");
		v.op(51, "savetype=pdf");
		WebClient.Answer pdf = v.file(v.rptname + ".pdf", "opentype=2");
		assertEquals("application/pdf", pdf.contentType);
		assertTrue(pdf.text().startsWith("%PDF"));

		v.op(51, "savetype=excel");
		WebClient.Answer xls = v.file(v.rptname + ".xls", "opentype=6");
		assertEquals("application/vnd.ms-excel", xls.contentType);
		assertTrue(xls.text(), xls.text().contains("Sugar"));

		WebClient.Answer print = v.op(29, null);
		assertEquals("application/pdf", print.contentType);
		assertTrue(print.text().startsWith("%PDF"));
	}

	@Test
	public void readAnOleObjectBesideTheCatalog() throws Exception {
		Viewer v = new Viewer("East");
		String catalog = DHTMLService.getInstance().getCatalogName(v.rptsetid);
		File ole = new File(new File(catalog).getParentFile(), "ole.txt");
		FileOutputStream out = new FileOutputStream(ole);
		out.write("an OLE object".getBytes());
		out.close();
		assertEquals("an OLE object", v.op(108, "ole_filename=ole.txt").text());
	}

	@Test
	public void publishTheReport() throws Exception {
		Viewer v = new Viewer("East");
		v.op(82, "path=" + URLEncoder.encode("/SampleReports/SalesCopy.cls", "UTF-8"));
		assertNotNull(jet.server.api.http.HttpUtil.getHttpRptServer().getResourceManager().getPathInfo("admin",
				"/SampleReports/SalesCopy.cls"));
	}

	@Test
	public void openAndCancelAFilterDialog() throws Throwable {
		Viewer v = new Viewer("East");
		DHTMLService service = DHTMLService.getInstance();
		DHTMLSession session = service.getDHTMLSession(v.sessionid);
		SessionScene scenes = (SessionScene) session.getSceneContainer();
		Hashtable params = new Hashtable();
		params.put("event_src", "");
		params.put("event_type", "activate_bsfilter_get_scene");
		params.put("inst_name", v.rptname);
		params.put("random", "1");
		params.put("session", session);
		params.put("rptset", service.getDHTMLRptSet(v.sessionid, v.rptsetid));
		params.put("rptsheet", service.getDHTMLRptSheet(v.sessionid, v.rptsetid, v.rptname));
		Hashtable open = scenes.DispatchMessage(new Event(params));
		assertEquals("scene/bsfilter/ui/editor.jsp", open.get("targeturi"));
		String sceneid = (String) open.get("sceneid");
		assertNotNull(scenes.getUIScene(sceneid));

		Hashtable cancel = new Hashtable();
		cancel.put("event_src", sceneid);
		cancel.put("type", "cancel");
		cancel.put("random", "2");
		assertEquals("scene/widget/closewindow.jsp", scenes.DispatchMessage(new Event(cancel)).get("targeturi"));
		assertNull(scenes.getUIScene(sceneid));
	}

	@Test
	public void closeAndTimeOut() throws Exception {
		Viewer v = new Viewer("East");
		DHTMLService service = DHTMLService.getInstance();
		v.op(27, null);
		assertNull(service.getDHTMLRptSet(v.sessionid, v.rptsetid));
		assertEquals(Life.CLOSED, service.getRegister().getReportSetStatus(v.rptsetid));
		assertEquals("", v.page());

		Viewer w = new Viewer("East");
		DHTMLRptSet set = service.getDHTMLRptSet(w.sessionid, w.rptsetid);
		set.reportSetTimeOut = 1;
		Thread.sleep(2100);
		service.scan();
		assertNull(service.getDHTMLRptSet(w.sessionid, w.rptsetid));
		assertEquals(Life.TIMEOUT, service.getRegister().getReportSetStatus(w.rptsetid));
	}

	@Test
	public void requestsAreReadByTheirOpOrTheirDynamicPath() throws Exception {
		WebClient client = new WebClient().basic("admin", "admin");
		assertEquals(200, client.get(jrServlet, "/jrserver", "jrs.cmd=jrs.main_frame").status);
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
		assertEquals(404, client.get(help, "/help", "path=" + URLEncoder.encode("../bin/server.properties", "UTF-8")).status);
		assertEquals(404, client.get(help, "/help", "path=none.html").status);
	}
}
