package jet.cs.util;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TimeZone;

import jet.cs.CSUtil;
import jet.cs.FileNameFromTemplate;

/**
 * Helpers of the server API and its web pages; the parsing and name rules are those of CSUtil.
 */
public class APIUtil {
	/** Values the pages hand from one request to a later one, by key. */
	private static Hashtable tempValues = new Hashtable();

	public static boolean getBoolean(String s) {
		return CSUtil.getBoolean(s);
	}

	public static boolean getBoolean(String s, boolean def) {
		return CSUtil.getBoolean(s, def);
	}

	public static int parseInt(String s) {
		return CSUtil.parseInt(s);
	}

	public static int parseInt(String s, int def) {
		return CSUtil.parseInt(s, def);
	}

	public static long parseLong(String s) {
		return CSUtil.parseLong(s);
	}

	public static long parseLong(String s, long def) {
		return CSUtil.parseLong(s, def);
	}

	public static Properties parseQuery(String query) {
		return CSUtil.parseQuery(query);
	}

	public static String getNameWithoutExt(String name) {
		return CSUtil.getNameWithoutExt(name);
	}

	public static String removeExtName(String name) {
		return CSUtil.removeExtName(name);
	}

	public static boolean isReportFile(String name) {
		return CSUtil.isReportFile(name);
	}

	public static String[] getLogicalFolderAndName(String path) {
		return CSUtil.getLogicalFolderAndName(path);
	}

	/**
	 * Splits a file path written with either separator into {folder, name}; the folder is null
	 * when the path has none, and "/" (or "\") for a file at the root.
	 */
	public static String[] getPathAndName(String path) {
		// A null path gives no folder and an empty name.
		if (path == null)
			return new String[] {null, ""};
		path = path.trim();
		// Whichever separator comes last ends the folder: "a\b/c.cls" gives {"a\b", "c.cls"}.
		int idx = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		if (idx < 0)
			return new String[] {null, path};
		// A separator at index 0 stays as the folder, so "/r.cls" gives {"/", "r.cls"} and not an
		// empty folder.
		String folder = idx == 0 ? path.substring(0, 1) : path.substring(0, idx);
		// A trailing separator gives an empty name: "a/" gives {"a", ""}.
		return new String[] {folder, path.substring(idx + 1)};
	}

	/**
	 * Whether a file name, which may hold the variables of FileNameFromTemplate, can name a
	 * result: it is not empty and each '%' belongs to a known variable.
	 */
	public static boolean checkFileNameWithTemplate(String name) {
		// Blank names are refused before the template check.
		if (name == null || name.trim().length() == 0)
			return false;
		return FileNameFromTemplate.isValidTemplate(name);
	}

	/**
	 * The folder as a path from root, written with '/': "/a/b" for root/a/b; a folder outside
	 * root gives its own absolute path.
	 */
	public static String convertToAbsPath(File dir, File root) throws IOException {
		// Canonical paths resolve ".." and links, so the prefix test compares like with like.
		String d = dir.getCanonicalPath();
		String r = root.getCanonicalPath();
		String rel;
		// Adding the separator to root's path keeps a sibling such as "root2" from counting as
		// inside root. With root "C:\r" and dir "C:\r\a\b", rel is "\a\b", which becomes "/a/b".
		if (d.equals(r))
			rel = "";
		else if (d.startsWith(r + File.separator))
			rel = d.substring(r.length());
		else
			rel = d;
		rel = rel.replace('\\', '/');
		// A folder outside root, such as "C:\x", comes back as "/C:/x".
		return rel.startsWith("/") ? rel : "/" + rel;
	}

	/**
	 * The text with &amp; &lt; &gt; " and ' written as HTML entities.
	 */
	public static String escapeHtmlSpecialChars(String s) {
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public static String getStackTraceString(Throwable t) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}

	/**
	 * The ID of the server's time zone.
	 */
	public static String getDefaultTimeZone() {
		return TimeZone.getDefault().getID();
	}

	public static Object getTempValueFromHt(String key) {
		// A null key gives null here, because Hashtable.get throws on null.
		return key == null ? null : tempValues.get(key);
	}

	public static void removeTempValueInHt(String key) {
		// A null key is ignored, because Hashtable.remove throws on null.
		if (key != null)
			tempValues.remove(key);
	}
}
