package jet.web.dhtml;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jet.JDHTMLResource;
import jet.server.util.nls.PropertyMessageResourcesFactoryUtils;
import jet.web.dhtml.util.WebUtil;

/**
 * Helpers of the DHTML pages: the session, report set and user of a request, the browser, the
 * styles, messages, and the text escapes the pages use.
 */
public class DHTMLUtil
{
	/**
	 * The sessions that a load test drives, with the report set each uses.
	 */
	private static Hashtable testSessions = new Hashtable();

	/**
	 * The DHTML session of the request: the "sessionid" it names, else the ID of its HTTP session
	 * (made when missing).
	 */
	public static String getSessionID(HttpServletRequest request)
	{
		// An empty "sessionid" counts as missing, so the HTTP session is used instead.
		String sessionid = (String) WebUtil.getRequestParam(request, "sessionid", null);
		if (sessionid != null && sessionid.length() > 0)
			return sessionid;
		// getSession(true) makes an HTTP session when the request has none yet.
		HttpSession session = request.getSession(true);
		return session == null ? null : session.getId();
	}

	/**
	 * The report set the request names ("rptsetid"); for a load-test session without one, the
	 * report set of the test. Null when there is none.
	 */
	public static String getRptSetId(HttpServletRequest request)
	{
		String rptsetid = (String) WebUtil.getRequestParam(request, "rptsetid", null);
		// Only a missing parameter falls back to the load-test table; an empty "rptsetid" is
		// returned as it is.
		if (rptsetid == null)
			rptsetid = (String) testSessions.get(getSessionID(request));
		return rptsetid;
	}

	public static String getRptName(HttpServletRequest request)
	{
		return (String) WebUtil.getRequestParam(request, "rptname", null);
	}

	/**
	 * The user of the request's user session.
	 */
	public static String getUserName(HttpServletRequest request)
	{
		return WebActLogic.getUserName(request);
	}

	/**
	 * Marks the session as driven by a load test; an unknown session ID is ignored.
	 */
	public static void setForTestLoadRunner(String sessionid)
	{
		DHTMLSession session = DHTMLService.getInstance().getDHTMLSession(sessionid);
		if (session != null)
			session.forTestLoadRunner = true;
	}

	public static void setRptSetIdForTest(String sessionid, String rptsetid)
	{
		// Hashtable takes no null keys or values, so a pair with a null is dropped instead of
		// throwing.
		if (sessionid != null && rptsetid != null)
			testSessions.put(sessionid, rptsetid);
	}

	/**
	 * The browser kind of the request (DHTMLConstant.BROWSER_*) from its User-Agent; IE when it
	 * is not known.
	 */
	public static int getBrowserType(HttpServletRequest request)
	{
		String agent = request.getHeader("User-Agent");
		if (agent == null)
			return DHTMLConstant.BROWSER_IE;
		// Order matters. "MSIE 7.0" is tested before plain "MSIE", and "Trident" catches IE agents
		// without "MSIE". Opera agents also hold "Chrome", so Opera is tested first. Nearly every
		// agent holds "Mozilla", so it comes last.
		if (agent.indexOf("MSIE 7.0") >= 0)
			return DHTMLConstant.BROWSER_IE7;
		if (agent.indexOf("MSIE") >= 0 || agent.indexOf("Trident") >= 0)
			return DHTMLConstant.BROWSER_IE;
		if (agent.indexOf("Opera") >= 0 || agent.indexOf("OPR/") >= 0)
			return DHTMLConstant.BROWSER_OPERA;
		if (agent.indexOf("Chrome") >= 0)
			return DHTMLConstant.BROWSER_CHROME;
		if (agent.indexOf("Firefox") >= 0)
			return DHTMLConstant.BROWSER_FIREFOX;
		if (agent.indexOf("Netscape") >= 0)
			return DHTMLConstant.BROWSER_NETSCAPE;
		if (agent.indexOf("Mozilla") >= 0)
			return DHTMLConstant.BROWSER_MOZILLA;
		return DHTMLConstant.BROWSER_IE;
	}

	/**
	 * A DHTML preference of the request's report set (its session's while the set is not open),
	 * or null.
	 */
	public static String getPreferenceValue(HttpServletRequest request, String key)
	{
		DHTMLService service = DHTMLService.getInstance();
		String sessionid = getSessionID(request);
		// The report set's features win. The session user's DHTML preferences are read only when
		// no report set is found.
		DHTMLRptSet rptSet = service.getDHTMLRptSet(sessionid, getRptSetId(request));
		if (rptSet != null)
			return rptSet.getFeature(key);
		DHTMLSession session = service.getDHTMLSession(sessionid);
		if (session == null || session.getDHTMLPreferenceManager() == null)
			return null;
		Properties prop = session.getDHTMLPreferenceManager().getUserPreference(session.getUserName());
		return prop == null ? null : prop.getProperty(key);
	}

	/**
	 * The style components get by default: the user's "dhtml.default.style" preference, or "".
	 */
	public static String getDefaultCompStyle(HttpServletRequest request)
	{
		String style = getPreferenceValue(request, "dhtml.default.style");
		return style == null ? "" : style;
	}

	/**
	 * The styles of the server ({name, file} each), the style files of the report home's "style"
	 * folder, by name.
	 */
	public static String[][] getStyleList()
	{
		// The folder is listed on every call, so a style file that is added or removed shows at
		// once.
		java.io.File dir = new java.io.File(jet.server.ServerEnv.getReportHome(), "style");
		String[] files = dir.list();
		// list() gives null when the folder is missing or cannot be read; that gives an empty
		// list.
		if (files == null)
			return new String[0][0];
		Arrays.sort(files);
		java.util.Vector list = new java.util.Vector();
		for (int i = 0; i < files.length; i++)
		{
			// The suffix test is case-sensitive: "Blue.css" gives {"Blue", "Blue.css"}, while
			// "Blue.CSS" is left out.
			if (files[i].endsWith(".css"))
				list.addElement(new String[] { files[i].substring(0, files[i].length() - 4), files[i] });
		}
		return (String[][]) list.toArray(new String[list.size()][]);
	}

	/**
	 * The file of a style by its name ("Blue" or "Blue(Default)"), or null when there is none.
	 */
	public static String getStyleFilePath(String styleName)
	{
		if (styleName == null)
			return null;
		// Everything from the first "(Default)" on is cut. The rest must equal a style name
		// exactly, case included, so "Blue (Default)" looks for "Blue ".
		int idx = styleName.indexOf("(Default)");
		if (idx >= 0)
			styleName = styleName.substring(0, idx);
		String[][] styles = getStyleList();
		for (int i = 0; i < styles.length; i++)
		{
			if (styles[i][0].equals(styleName))
				return new java.io.File(new java.io.File(jet.server.ServerEnv.getReportHome(), "style"), styles[i][1]).getPath();
		}
		return null;
	}

	/**
	 * The web path of the context: "" for the root context, else the context path with a trailing
	 * '/'.
	 */
	public static String getWebPath(String contextPath)
	{
		if (contextPath == null || contextPath.length() == 0 || contextPath.equals("/"))
			return "/";
		return contextPath.endsWith("/") ? contextPath : contextPath + "/";
	}

	/**
	 * The exceptions recorded for the request's report set (or session) since they were last
	 * shown; they are taken away.
	 */
	public static Throwable[] getAllDHTMLExceptions(HttpServletRequest request)
	{
		return DHTMLService.getInstance().takeDHTMLExceptions(getSessionID(request), getRptSetId(request));
	}

	/**
	 * Shows the error page for the exception: the action error page when forAction, else the open
	 * error page; clear closes the request's report set first.
	 */
	public static void sendToErrorpage(HttpServletRequest request, HttpServletResponse response, Throwable e, boolean forAction,
			boolean clear)
	{
		int flag = 0;
		if (forAction)
			flag |= WebActLogic.ERRORPAGE_FLAG_FORACTION;
		if (clear)
			flag |= WebActLogic.ERRORPAGE_FLAG_CLEAR;
		WebActLogic.sendToErrorpage(request, response, e, flag);
	}

	/**
	 * The message of an open check code (WebActLogic.runReport) in the language.
	 */
	public static String getErrorMsg(int code, String language)
	{
		// The message key is 910100 plus the code, so code 3 reads message "910103".
		return PropertyMessageResourcesFactoryUtils.getDhtmlResourceFactory(language).getMessage(String.valueOf(910100 + code));
	}

	/**
	 * The DHTML message of the number with the argument put in.
	 */
	public static String msg(int code, String arg)
	{
		// MessageFormat puts arg in place of {0}. Single quotes in the message text act as quoting
		// marks for it and are not shown as written.
		return MessageFormat.format(JDHTMLResource.getMessage(String.valueOf(code)), new Object[] { arg });
	}

	/**
	 * Undoes the escape of the pages' scripts: "%xx" and "%uxxxx" give their characters, "+" stays.
	 * Null gives null.
	 */
	public static String unescape(String text)
	{
		// Text with no '%' is returned as it is, without a copy.
		if (text == null || text.indexOf('%') < 0)
			return text;
		StringBuffer buf = new StringBuffer(text.length());
		int i = 0;
		while (i < text.length())
		{
			char c = text.charAt(i);
			if (c == '%')
			{
				try
				{
					// "%u" needs four more characters after it, so "%u4E2D" gives U+4E2D. A
					// shorter "%u" falls to the two-digit case, where "u?" does not parse.
					if (i + 5 < text.length() && text.charAt(i + 1) == 'u')
					{
						buf.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
						i += 6;
						continue;
					}
					// "%41" gives 'A'. A '%' too near the end, or followed by characters that are
					// not hex, is kept as a literal '%', and reading goes on with the next
					// character.
					if (i + 2 < text.length())
					{
						buf.append((char) Integer.parseInt(text.substring(i + 1, i + 3), 16));
						i += 3;
						continue;
					}
				}
				catch (NumberFormatException e)
				{
				}
			}
			// Reached for a plain character and for a '%' that starts no valid escape.
			buf.append(c);
			i++;
		}
		return buf.toString();
	}

	/**
	 * Escapes the text as the pages' scripts unescape it: characters other than letters, digits
	 * and "@*_+-./" become "%xx", or "%uxxxx" above 0xff. Null gives null.
	 */
	public static String escape(String text)
	{
		if (text == null)
			return null;
		StringBuffer buf = new StringBuffer(text.length() + 16);
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			// ' ' gives "%20", 0xE9 gives "%E9" and U+4E2D gives "%u4E2D". '+' is kept, which
			// matches unescape leaving '+' alone.
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "@*_+-./".indexOf(c) >= 0)
				buf.append(c);
			else if (c < 0x100)
				buf.append('%').append(hex(c, 2));
			else
				buf.append("%u").append(hex(c, 4));
		}
		return buf.toString();
	}

	private static String hex(int c, int digits)
	{
		// Hex is upper case and padded on the left with '0', so hex(10, 2) is "0A". A value longer
		// than digits is not cut.
		String h = Integer.toHexString(c).toUpperCase();
		while (h.length() < digits)
			h = "0" + h;
		return h;
	}

	/**
	 * The text as the content of a double-quoted script string: backslashes, quotes and line
	 * breaks escaped. Null gives "".
	 */
	public static String toScriptString(String text)
	{
		if (text == null)
			return "";
		StringBuffer buf = new StringBuffer(text.length() + 8);
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			// Single quotes are escaped too, so the result fits inside either kind of quote. Other
			// control characters, such as tab, pass through unchanged.
			if (c == '\\' || c == '"' || c == '\'')
				buf.append('\\').append(c);
			else if (c == '\n')
				buf.append("\\n");
			else if (c == '\r')
				buf.append("\\r");
			else
				buf.append(c);
		}
		return buf.toString();
	}

	/**
	 * The text with its backslashes and quotes escaped, for a script string.
	 */
	public static String escapeQuotation(String text)
	{
		if (text == null)
			return null;
		StringBuffer buf = new StringBuffer(text.length() + 8);
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			// Unlike toScriptString, line breaks are not escaped and null stays null.
			if (c == '\\' || c == '"' || c == '\'')
				buf.append('\\');
			buf.append(c);
		}
		return buf.toString();
	}

	/**
	 * The index of the value in the array, or -1.
	 */
	public static int indexOf(int[] array, int value)
	{
		// The first match wins; a null array throws NullPointerException.
		for (int i = 0; i < array.length; i++)
		{
			if (array[i] == value)
				return i;
		}
		return -1;
	}

	/**
	 * The list of {id, display name} pairs with display names that stand more than once made
	 * unique by their id: "Name (id)".
	 */
	public static String[][] buildDisplayNameListArray(String[][] array)
	{
		Hashtable count = new Hashtable();
		for (int i = 0; i < array.length; i++)
		{
			// Two passes are needed because every occurrence of a repeated name gets the suffix,
			// the first one included, so the counts must be complete before any row is built.
			Integer n = (Integer) count.get(array[i][1]);
			count.put(array[i][1], new Integer(n == null ? 1 : n.intValue() + 1));
		}
		String[][] out = new String[array.length][];
		for (int i = 0; i < array.length; i++)
		{
			String display = array[i][1];
			if (((Integer) count.get(display)).intValue() > 1)
				display = display + " (" + array[i][0] + ")";
			out[i] = new String[] { array[i][0], display };
		}
		return out;
	}

	/**
	 * The {id, display name} pairs sorted by display name: type 0 ascending, 1 descending, any
	 * other as they are.
	 */
	public static String[][] sortArray(String[][] array, int sortType)
	{
		// For any other type the same array comes back, not a copy.
		if (sortType != 0 && sortType != 1)
			return array;
		// Only the outer array is copied, so the caller's order stays; the rows themselves are
		// shared.
		String[][] out = (String[][]) array.clone();
		final boolean descending = sortType == 1;
		Arrays.sort(out, new Comparator()
		{
			public int compare(Object a, Object b)
			{
				// The comparison ignores case. Arrays.sort on objects is stable, so rows with
				// equal names keep their order.
				int c = ((String[]) a)[1].compareToIgnoreCase(((String[]) b)[1]);
				return descending ? -c : c;
			}
		});
		return out;
	}
}
