/*
 * Tests BaseHttpUtil against servlet requests and responses built as dynamic proxies, so no
 * container is needed. A request proxy answers from maps. Parameters come from an ordered map,
 * headers come from the values map keyed by header name, and any other method comes from values
 * keyed by the method's own name. Every method name called is appended to a list, so a test can
 * check the order of calls. The response proxy records the status, the headers and the text
 * written.
 */
package jet.server.api.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.After;
import org.junit.Test;

/**
 * The rules of the web tier that HttpUtil gives the servlets and pages: the parameters of a
 * request, the escaped form of queries and paths, the paths a request was made to, and the
 * messages sent back.
 */
public class BaseHttpUtilTest {

	@After
	public void tearDown() {
		// The encoding test sets a JVM-wide system property, and removing it keeps that setting
		// out of the tests that run later.
		System.getProperties().remove("jreport.url.encoding");
	}

	/** A request of the container: the headers, paths and parameters given, and the calls made. */
	private static HttpServletRequest request(final Map values, final Map params, final List calls) {
		return (HttpServletRequest) Proxy.newProxyInstance(BaseHttpUtilTest.class.getClassLoader(),
				new Class[] { HttpServletRequest.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						String name = method.getName();
						// Recorded before dispatch, so every call, including the setter, gets a
						// position in the list.
						calls.add(name);
						if (name.equals("getParameterNames"))
							return Collections.enumeration(params.keySet());
						if (name.equals("getParameterValues"))
							return params.get(args[0]);
						if (name.equals("getHeader"))
							return values.get(args[0]);
						// Storing the encoding under the getter's name makes a later
						// getCharacterEncoding call read it back through the fallback below.
						if (name.equals("setCharacterEncoding")) {
							values.put("getCharacterEncoding", args[0]);
							return null;
						}
						// Any method not handled above returns its value from the map by method
						// name, or null when the map has none.
						return values.get(name);
					}
				});
	}

	private static HttpServletRequest request(String contextPath, String servletPath, String pathInfo) {
		Map values = new Hashtable();
		values.put("getContextPath", contextPath);
		values.put("getServletPath", servletPath);
		// A Hashtable rejects null values, so a missing path info is left out and getPathInfo then
		// answers null.
		if (pathInfo != null)
			values.put("getPathInfo", pathInfo);
		return request(values, new LinkedHashMap(), new ArrayList());
	}

	@Test
	public void parametersOfQueryAndFormBodyAreReadOneValueAsStringSeveralAsArray() {
		Map params = new LinkedHashMap();
		params.put("jrs.cmd", new String[] { "jrs.try_vw" });
		// given once in the query and once in the form body
		params.put("jrs.param$year", new String[] { "2024", "2025" });
		Properties props = BaseHttpUtil.getParameters(request(new Hashtable(), params, new ArrayList()));

		// A name with one value comes back as a plain String, while a name with several keeps the
		// whole array, as the next check shows.
		assertEquals("jrs.try_vw", props.get("jrs.cmd"));
		assertArrayEquals(new String[] { "2024", "2025" }, (String[]) props.get("jrs.param$year"));
		assertEquals(2, props.size());
	}

	@Test
	public void serverUrlEncodingIsSetBeforeParametersAreRead() {
		System.setProperty("jreport.url.encoding", "UTF-8");
		List calls = new ArrayList();
		Map values = new Hashtable();
		BaseHttpUtil.getParameters(request(values, new LinkedHashMap(), calls));
		assertEquals("UTF-8", values.get("getCharacterEncoding"));
		// indexOf gives -1 for a call never made, which would pass this order check alone; the
		// check above proves the setter was called.
		assertTrue(calls.indexOf("setCharacterEncoding") < calls.indexOf("getParameterNames"));

		// a request that names its own encoding keeps it
		values.put("getCharacterEncoding", "ISO-8859-1");
		BaseHttpUtil.getParameters(request(values, new LinkedHashMap(), new ArrayList()));
		assertEquals("ISO-8859-1", values.get("getCharacterEncoding"));
	}

	@Test
	public void escapesAreUtf8PercentCodesAndDecodeBack() {
		String text = "/Public Reports/Zürich & Co=100%?";
		String escaped = BaseHttpUtil.encodeEsc(text);
		// Worked example: a space becomes %20 and ü becomes its two UTF-8 bytes %C3%BC. The
		// characters &, =, % and ? become %26, %3D, %25 and %3F, while '/' stays as it is.
		assertEquals("/Public%20Reports/Z%C3%BCrich%20%26%20Co%3D100%25%3F", escaped);
		assertEquals(text, BaseHttpUtil.decodeEsc(escaped));
		assertEquals("\t", BaseHttpUtil.decodeEsc("%09"));
		// a '%' that starts no escape stays
		assertEquals("50%-off", BaseHttpUtil.decodeEsc("50%-off"));
		// A null input gives null rather than an exception.
		assertNull(BaseHttpUtil.decodeEsc(null));
	}

	@Test
	public void madeQueryIsReadBackAndArraysGiveOneEntryEach() {
		Hashtable entries = new Hashtable();
		entries.put("jrs.catalog", "/a b/c.cat");
		entries.put("jrs.param$filter", "x=1&y=2");
		entries.put("jrs.param$year", new String[] { "2024", "2025" });
		String query = BaseHttpUtil.makeQuery(entries);

		Properties read = BaseHttpUtil.parseQuery(query);
		assertEquals("/a b/c.cat", read.get("jrs.catalog"));
		// The '&' and '=' inside this value must have been escaped by makeQuery, or parseQuery
		// would split the value into other pairs.
		assertEquals("x=1&y=2", read.get("jrs.param$filter"));
		// Wrapping the query in '&' makes the search match a whole pair, not the tail of another
		// one.
		assertTrue(("&" + query + "&").indexOf("&jrs.param$year=2024&") >= 0);
		assertTrue(("&" + query + "&").indexOf("&jrs.param$year=2025&") >= 0);
		// There are four pairs: the catalog, the filter and one pair for each of the two years.
		assertEquals(4, query.split("&").length);
	}

	@Test
	public void basesOfARequestPath() {
		HttpServletRequest req = request("/ctx", "/jrserver", "/My Reports/a.cls");
		// With true, the path info is escaped (the space becomes %20); with false, it is returned
		// raw.
		assertEquals("/ctx/jrserver/My%20Reports/a.cls", BaseHttpUtil.getQueryBase(req, true));
		// a servlet whose paths stay escaped asks for them as they are
		assertEquals("/ctx/jrserver/My Reports/a.cls", BaseHttpUtil.getQueryBase(req, false));
		// The base is cut after the last '/', which drops the file name a.cls.
		assertEquals("/ctx/jrserver/My%20Reports/", BaseHttpUtil.getBase(req, true));
		// The variants without a path are the context path joined with the servlet path.
		assertEquals("/ctx/jrserver", BaseHttpUtil.getQueryBaseNoPath(req, true));
		assertEquals("/ctx/jrserver", BaseHttpUtil.getBaseNoPath(req, false));

		HttpServletRequest noPath = request("", "/sendfile", null);
		assertEquals("/sendfile", BaseHttpUtil.getQueryBase(noPath, true));
		// "/sendfile" has its last '/' at the start, so its base is just "/".
		assertEquals("/", BaseHttpUtil.getBase(noPath, true));
	}

	@Test
	public void resultAndItsExportsShareTheTempResultKey() {
		// The key is the file name without directories (either '/' or '\') and without extension,
		// so a result and its exports map to one key.
		assertEquals("r1702", BaseHttpUtil.getTempResultKey("/result/r1702.rst"));
		assertEquals("r1702", BaseHttpUtil.getTempResultKey("r1702.pdf"));
		assertEquals("r1702", BaseHttpUtil.getTempResultKey("sub\\r1702.xls"));
	}

	@Test
	public void messageGoesToAJavaClientInAHeaderAndToABrowserAsAPage() throws Exception {
		final Map headers = new Hashtable();
		final int[] status = new int[1];
		final StringWriter body = new StringWriter();
		HttpServletResponse resp = (HttpServletResponse) Proxy.newProxyInstance(BaseHttpUtilTest.class.getClassLoader(),
				new Class[] { HttpServletResponse.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						String name = method.getName();
						if (name.equals("setStatus"))
							status[0] = ((Integer) args[0]).intValue();
						else if (name.equals("setHeader"))
							headers.put(args[0], args[1]);
						else if (name.equals("getWriter"))
							return new PrintWriter(body);
						return null;
					}
				});
		Map values = new Hashtable();
		// A User-Agent of Java/17.0.2 is taken as a client; Mozilla/5.0 further down is not.
		values.put("User-Agent", "Java/17.0.2");
		HttpServletRequest client = request(values, new LinkedHashMap(), new ArrayList());
		assertTrue(BaseHttpUtil.isJRClient(client, null));

		BaseHttpUtil.sendMessage(client, resp, 404, "No <file> here");
		assertEquals(404, status[0]);
		// For the client, the message goes escaped into the JRS-MESSAGE header and no body is
		// written.
		assertEquals("No%20%3Cfile%3E%20here", headers.get("JRS-MESSAGE"));
		assertEquals("", body.toString());

		values.put("User-Agent", "Mozilla/5.0");
		HttpServletRequest browser = request(values, new LinkedHashMap(), new ArrayList());
		assertFalse(BaseHttpUtil.isJRClient(browser, null));
		BaseHttpUtil.sendMessage(browser, resp, 500, new IllegalStateException("a < b & \"c\""));
		assertEquals(500, status[0]);
		// For a browser, the exception's message is written into a page with <, & and " turned
		// into HTML entities, and the raw text must not appear.
		assertTrue(body.toString().indexOf("a &lt; b &amp; &quot;c&quot;") >= 0);
		assertTrue(body.toString().indexOf("a < b") < 0);
	}
}
