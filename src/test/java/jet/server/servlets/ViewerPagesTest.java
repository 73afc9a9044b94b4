package jet.server.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletException;

import jet.server.ReportHomeFixture;

import org.apache.jasper.servlet.JasperInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The viewer's pages as a browser gets them: the web application (web.xml, its servlets and its
 * JSPs) in Jetty, with JRServlet behind the licence as WebClient.startServlet starts it; each page
 * is reached by following the links and forms of the page before it.
 */
public class ViewerPagesTest {
	/** JRServlet behind the licence, in the place of web.xml's. */
	public static class BehindTheLicence extends JRServlet {
		public void init(ServletConfig config) throws ServletException {
			// beforeInit and afterInit wrap super.init so Jetty's servlet starts just as
			// WebClient.startServlet's does. init may only throw ServletException, so other
			// exceptions are wrapped.
			try {
				WebClient.beforeInit();
				super.init(config);
				WebClient.afterInit(this);
			} catch (Exception e) {
				throw new ServletException(e);
			}
		}

		/** The fixture's report server serves the test classes after this one. */
		public void destroy() {
		}
	}

	private static Server jetty;
	private static String base;
	/**
	 * The cookie manager keeps the session between requests, and redirects are followed like a
	 * browser's.
	 */
	private final HttpClient browser = HttpClient.newBuilder().cookieHandler(new CookieManager())
			.followRedirects(HttpClient.Redirect.NORMAL).build();

	@BeforeClass
	public static void start() throws Exception {
		File override = File.createTempFile("override-web", ".xml");
		override.deleteOnExit();
		// This descriptor only swaps web.xml's JRServlet class for the subclass and declares the
		// JSP servlet. Everything else comes from web.xml.
		Files.write(override.toPath(), ("<web-app xmlns=\"http://xmlns.jcp.org/xml/ns/javaee\" version=\"3.1\"><servlet>"
				+ "<servlet-name>JRServlet</servlet-name><servlet-class>" + BehindTheLicence.class.getName()
				+ "</servlet-class></servlet><servlet><servlet-name>jsp</servlet-name><servlet-class>"
				+ "org.apache.jasper.servlet.JspServlet</servlet-class></servlet></web-app>").getBytes("UTF-8"));
		WebAppContext app = new WebAppContext("src/main/webapp", "/");
		app.setOverrideDescriptor(override.getPath());
		// The web app loads classes from the test's loader first, so it shares the fixture's
		// classes and static state.
		app.setParentLoaderPriority(true);
		// A servlet that fails to start fails jetty.start instead of leaving the app quietly
		// unavailable.
		app.setThrowUnavailableOnStartupException(true);
		app.addEventListener(new ServletContextListener() {
			public void contextInitialized(ServletContextEvent e) {
				try {
					// Jasper is set up by hand when the context starts, so the JSPs compile under
					// plain Jetty.
					new JasperInitializer().onStartup(null, e.getServletContext());
				} catch (ServletException x) {
					throw new RuntimeException(x);
				}
			}

			public void contextDestroyed(ServletContextEvent e) {
			}
		});
		// Port 0 takes any free port. The port actually bound is read after start.
		jetty = new Server(0);
		jetty.setHandler(app);
		jetty.start();
		base = "http://localhost:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort();
	}

	@AfterClass
	public static void stop() throws Exception {
		jetty.stop();
	}

	@After
	public void logout() throws Exception {
		get("/jrserver?jrs.cmd=jrs.logout");
	}

	/** The page at the path, signed in as admin (the first request of a session is refused). */
	private String get(String path) throws Exception {
		// Links copied from a page carry &amp; and are unescaped before use.
		return send(HttpRequest.newBuilder(URI.create(base + path.replace("&amp;", "&"))));
	}

	private String send(HttpRequest.Builder request) throws Exception {
		request.header("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:admin".getBytes("UTF-8")));
		HttpResponse<String> page = browser.send(request.build(), HttpResponse.BodyHandlers.ofString());
		// The first request of a session is refused with 401, so the same request is sent once
		// more.
		if (page.statusCode() == 401)
			page = browser.send(request.build(), HttpResponse.BodyHandlers.ofString());
		// Any status other than 200 fails the test, with the page as the message.
		assertEquals(page.body(), 200, page.statusCode());
		return page.body();
	}

	/** The page of the page's link with the text. */
	private String follow(String page, String text) throws Exception {
		Matcher m = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(text) + "</a>").matcher(page);
		assertTrue(page, m.find());
		return get(m.group(1));
	}

	/** The page the form of the button sends, with the value picked in its list, else typed in its text field. */
	private String submit(String page, String button, String value) throws Exception {
		// The form is the one whose last element ends in value="button". The tempered dot keeps
		// the match inside one form, and DOTALL lets it span lines.
		Matcher form = Pattern.compile("<form[^>]*action=\"([^\"]*)\">(((?!</form>).)*value=\"" + button + "\">)</form>",
				Pattern.DOTALL).matcher(page);
		assertTrue(page, form.find());
		Map fields = new LinkedHashMap();
		Matcher input = Pattern.compile("type=\"(hidden|text)\" name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(form.group(2));
		while (input.find())
			fields.put(input.group(2), input.group(1).equals("text") && form.group(2).indexOf("<select") < 0 ? value : input.group(3));
		Matcher select = Pattern.compile("<select name=\"(\\w+)\"").matcher(form.group(2));
		if (select.find())
			fields.put(select.group(1), value);
		StringBuffer body = new StringBuffer();
		for (Iterator i = fields.entrySet().iterator(); i.hasNext();) {
			Map.Entry field = (Map.Entry) i.next();
			// Every field starts with "&", and the first one is dropped below. Values are
			// URL-encoded but names are not.
			body.append("&" + field.getKey() + "=" + URLEncoder.encode((String) field.getValue(), "UTF-8"));
		}
		return send(HttpRequest.newBuilder(URI.create(base + form.group(1).replace("&amp;", "&")))
				.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(body.substring(1))));
	}

	private String open(String report) throws Exception {
		return get("/jrdhtml?jrs.catalog=/SampleReports/" + report + "&jrs.param$pRegion=East");
	}

	@Test
	public void formatTheTableOfThePage() throws Exception {
		String format = follow(open("SampleReports.cat&jrs.report=/SampleReports/SalesByRegion.cls"), "Format...");
		String condition = submit(follow(format, "Edit..."), "Column", "1");
		assertTrue(condition, follow(condition, "Values...").contains(">Coffee</a>"));
		format = follow(condition, "Cancel");
		assertTrue(format, format.contains("<h1>Conditional format</h1>"));
	}

	@Test
	public void formatAColumnNamedLikeAnObjectOfTheReport() throws Exception {
		// These files go into the shared report home, which later test classes also use. They are
		// deleted in finally.
		File folder = new File(ReportHomeFixture.home(), "jreports/SampleReports");
		File data = new File(folder, "books.csv"), cat = new File(folder, "Books.cat"), rpt = new File(folder, "Loans.cls");
		Files.write(data.toPath(), "Title,Fee\nDune,2.50\nEmma,1.00\n".getBytes("UTF-8"));
		Files.write(cat.toPath(), "datasources=Books\nBooks.connection=BookData\nBooks.connection.type=file\nBooks.queries=Loans\nBooks.Loans.file=books.csv\n".getBytes("UTF-8"));
		Files.write(rpt.toPath(), "catalog=Books.cat\nreports=Loans\nLoans.datasource=Books\nLoans.query=Loans\nLoans.columns=Title,Fee\n".getBytes("UTF-8"));
		try {
			String format = follow(open("Books.cat&jrs.report=/SampleReports/Loans.cls"), "Format...");
			String condition = submit(follow(format, "Edit..."), "Column", "0");
			condition = submit(condition, "Value", "Dune");
			String viewer = submit(follow(condition, "OK"), "OK", "Title");
			assertTrue(viewer, viewer.contains(">Format...</a>"));
		} finally {
			data.delete();
			cat.delete();
			rpt.delete();
		}
	}

	@Test
	public void aReportThatCannotBeOpenedShowsWhyAndOnlyThere() throws Exception {
		File rpt = new File(ReportHomeFixture.home(), "jreports/SampleReports/Broken.cls");
		Files.write(rpt.toPath(), "catalog=SampleReports.cat\nreports=Broken\nBroken.datasource=Sales\nBroken.query=Missing\n".getBytes("UTF-8"));
		try {
			String failed = open("SampleReports.cat&jrs.report=/SampleReports/Broken.cls");
			// The broken report's page names its missing query.
			assertTrue(failed, failed.contains("Missing"));
			String viewer = open("SampleReports.cat&jrs.report=/SampleReports/SalesByRegion.cls");
			// This is the viewer's first-page link with op=24 and a page number that is no number.
			// Its error must not still carry the broken report's message.
			String error = get(viewer.substring(viewer.indexOf("/dhtml?op=20&"), viewer.indexOf("\">First")).replace("op=20", "op=24&pagenum=x"));
			assertTrue(error, error.contains("NumberFormatException") && !error.contains("Missing"));
		} finally {
			rpt.delete();
		}
	}
}
