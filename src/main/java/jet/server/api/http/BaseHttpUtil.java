package jet.server.api.http;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.cs.CSUtil;
import jet.cs.util.APIUtil;
import jet.server.log.ServiceLogger;

/**
 * The helpers of the web tier that need no report server: reading the parameters of a request,
 * the escaped query form, the paths a request was made to, and the messages sent back. HttpUtil
 * adds those that work with the server.
 */
public class BaseHttpUtil
{
	/**
	 * Whether the request comes from a Java client of the server rather than from a browser: such
	 * a client is told of errors in the JRS-MESSAGE header, not by a page. Java's own HTTP client
	 * names itself "Java/" and its version in the User-Agent header.
	 */
	public static boolean isJRClient(HttpServletRequest request, Hashtable parameters)
	{
		// A request without a User-Agent header counts as coming from a browser.
		String agent = request.getHeader("User-Agent");
		return agent != null && agent.startsWith("Java/");
	}

	/**
	 * Escapes the text as the server's queries do: blanks, controls, characters outside ASCII and
	 * % &amp; = + # " &lt; &gt; \ ? become %XX escapes of their UTF-8 bytes. decodeEsc reverses it.
	 */
	public static String encodeEsc(String s)
	{
		return CSUtil.replWithEsc(s);
	}

	/**
	 * Turns %XX escapes back into the characters they stand for; "%09" gives a tab. A '%' not
	 * followed by two hex digits stays. Null gives null.
	 */
	public static String decodeEsc(String s)
	{
		return CSUtil.convertEscapes(s);
	}

	/**
	 * The text with &amp; &lt; &gt; " and ' written as HTML entities, so a message can be put into
	 * a page without running as markup. Null gives null.
	 */
	public static String filterXSS(String s)
	{
		return APIUtil.escapeHtmlSpecialChars(s);
	}

	/**
	 * Reads an escaped query, "name=value&amp;name=value", into properties.
	 */
	public static Properties parseQuery(String query)
	{
		return CSUtil.parseQuery(query);
	}

	/**
	 * Writes the entries as an escaped query, "name=value&amp;name=value", that parseQuery reads
	 * back. A String[] value is written as one entry for each of its values; null values are left
	 * out.
	 */
	public static String makeQuery(Hashtable entries)
	{
		// A Hashtable gives its keys in no set order, so the order of the entries may differ from
		// call to call.
		StringBuffer sb = new StringBuffer();
		// Null entries give "", the same as an empty table.
		if (entries == null)
			return "";
		for (Enumeration e = entries.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			Object value = entries.get(key);
			if (value == null)
				continue;
			// The name is escaped once and used for each of its values: {a=["1","2"]} gives
			// "a=1&a=2".
			String name = encodeEsc(String.valueOf(key));
			if (value instanceof String[]) {
				String[] values = (String[]) value;
				for (int i = 0; i < values.length; i++) {
					if (values[i] == null)
						continue;
					// '&' goes only between entries, so values that are all null add nothing and
					// leave no stray '&'.
					if (sb.length() > 0)
						sb.append('&');
					sb.append(name).append('=').append(encodeEsc(values[i]));
				}
			} else {
				if (sb.length() > 0)
					sb.append('&');
				sb.append(name).append('=').append(encodeEsc(String.valueOf(value)));
			}
		}
		return sb.toString();
	}

	/**
	 * The parameters of the request, from its query and from its form body: a parameter with one
	 * value is put as a String, one with several as the String[] of them. When the request names
	 * no character encoding, the URL encoding of the server (jreport.url.encoding) is used to read
	 * it, if one is set.
	 */
	public static Properties getParameters(HttpServletRequest request)
	{
		Properties props = new Properties();
		String encoding = CSUtil.getUrlEncoding();
		// Must come before the first parameter is read: once the container has decoded the body, a
		// new encoding has no effect. An encoding the platform does not know is ignored and the
		// default stays.
		if (request.getCharacterEncoding() == null && encoding != null) {
			try {
				request.setCharacterEncoding(encoding);
			} catch (UnsupportedEncodingException e) {
			}
		}
		for (Enumeration e = request.getParameterNames(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			String[] values = request.getParameterValues(name);
			// Names with no value are left out, not put as "".
			if (values == null || values.length == 0)
				continue;
			// Values that are String[] are not Strings, so Properties.getProperty returns null for
			// them; callers read parameters with get.
			if (values.length == 1)
				props.put(name, values[0]);
			else
				props.put(name, values);
		}
		return props;
	}

	/**
	 * The path the request was made to: context path, servlet path and path info. With encode the
	 * servlet path and path info are escaped (encodeEsc); a servlet that gets its paths still
	 * escaped asks for them as they are.
	 */
	public static String getQueryBase(HttpServletRequest request, boolean encode)
	{
		String pathInfo = request.getPathInfo();
		String path = request.getServletPath() + (pathInfo == null ? "" : pathInfo);
		// The context path is never escaped. Context "/jr", servlet "/s", path info "/a b" with
		// encode gives "/jr/s/a%20b", as '/' is left as it is.
		return request.getContextPath() + (encode ? encodeEsc(path) : path);
	}

	/**
	 * As getQueryBase without the path info: the path of the servlet.
	 */
	public static String getQueryBaseNoPath(HttpServletRequest request, boolean encode)
	{
		String path = request.getServletPath();
		return request.getContextPath() + (encode ? encodeEsc(path) : path);
	}

	/**
	 * The folder of the path the request was made to, up to its last '/': the base that the
	 * relative links of a page sent for the request start from.
	 */
	public static String getBase(HttpServletRequest request, boolean encode)
	{
		String base = getQueryBase(request, encode);
		// Keeps the trailing '/': "/jr/s/a/b.htm" gives "/jr/s/a/". A path with no '/' gives "".
		return base.substring(0, base.lastIndexOf('/') + 1);
	}

	/**
	 * The base of the servlet itself, without the path info: the path of the servlet, to which
	 * the absolute path of a resource ("/folder/name") is added.
	 */
	public static String getBaseNoPath(HttpServletRequest request, boolean encode)
	{
		return getQueryBaseNoPath(request, encode);
	}

	/**
	 * The key under which the owners of a temporary result are kept: the name of the result file
	 * without its folders and its extension, so a result and the files exported from it share it.
	 */
	public static String getTempResultKey(String path)
	{
		return CSUtil.getNameWithoutExt(CSUtil.getFileNameOnly(path));
	}

	/**
	 * The result type a "jrs.result_type" value names, or def.
	 */
	public static int getResultType(String type, int def)
	{
		return CSUtil.getResultType(type, def);
	}

	/**
	 * Answers the request with the status and a message. A Java client gets the message escaped in
	 * the JRS-MESSAGE header and no body; a browser gets a page that shows it.
	 */
	public static void sendMessage(HttpServletRequest request, HttpServletResponse response, int status, String message)
	{
		// An empty message, so neither the header nor the page shows "null".
		if (message == null)
			message = "";
		response.setStatus(status);
		if (isJRClient(request, null)) {
			// Escaped because a header value can not carry line breaks or characters outside
			// ASCII.
			response.setHeader("JRS-MESSAGE", encodeEsc(message));
			// Content length 0 tells the client that no body follows the header.
			response.setContentLength(0);
			return;
		}
		response.setContentType("text/html; charset=UTF-8");
		// The status is a number and the message goes through filterXSS, so the page has no markup
		// from outside.
		String page = "<html>\n<head>\n<title>" + status + "</title>\n</head>\n<body>\n"
				+ filterXSS(message) + "\n</body>\n</html>\n";
		try {
			// getWriter throws IllegalStateException when getOutputStream was already called for
			// this answer, hence the second way.
			try {
				PrintWriter out = response.getWriter();
				out.print(page);
				out.flush();
			} catch (IllegalStateException e) {
				// the body was already begun as a stream
				OutputStream out = response.getOutputStream();
				// UTF-8 bytes, to match the charset set above.
				out.write(page.getBytes("UTF-8"));
				out.flush();
			}
		} catch (IOException e) {
			// the client is gone: there is no one left to tell
			ServiceLogger.logError(e, 5);
		}
	}

	/**
	 * As sendMessage with the message of the throwable, or its name when it has none.
	 */
	public static void sendMessage(HttpServletRequest request, HttpServletResponse response, int status, Throwable t)
	{
		// t must not be null. t.toString() gives the class name when there is no message.
		String message = t.getMessage();
		sendMessage(request, response, status, message == null ? t.toString() : message);
	}
}
