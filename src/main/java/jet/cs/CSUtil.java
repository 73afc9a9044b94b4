package jet.cs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Helpers shared by the server and its clients: lenient number and flag parsing, file names and
 * extensions, the escaped "key=value&amp;key=value" query form used for task settings and the
 * files of the resource tree.
 */
public class CSUtil {
	public static final String fileSep = File.separator;

	/** Joins the lines of a value continued with a trailing '\' in a task script. */
	public static final String LINE = "\n";

	/**
	 * Files, escapes and digests all use UTF-8, so a text written on one platform reads back the
	 * same on another.
	 */
	private static final String ENCODING = "UTF-8";

	/** Characters a node name may not hold. */
	private static final String INVALID_NODE_CHARS = "\\/:*?\"<>|";

	/** Characters replWithEsc writes as %XX besides controls, spaces and non-ASCII ones. */
	private static final String ESCAPED_CHARS = "%&=+#\"<>\\?";

	// ---- numbers and flags ----

	public static boolean getBoolean(String s) {
		return getBoolean(s, false);
	}

	/**
	 * "true" or "false" in any case, blanks around ignored; anything else gives def.
	 */
	public static boolean getBoolean(String s, boolean def) {
		if (s == null)
			return def;
		// Only blanks around the word are dropped: "yes", "1" or "t" give def.
		s = s.trim();
		if (s.equalsIgnoreCase("true"))
			return true;
		if (s.equalsIgnoreCase("false"))
			return false;
		return def;
	}

	/** The number, -1 for a text that holds none (a schedule refuses such a launch type). */
	public static int parseInt(String s) {
		// Integer.parseInt takes a leading sign, so "-5" parses; "5.0" or a number past the int
		// range gives the default.
		return parseInt(s, -1);
	}

	public static int parseInt(String s, int def) {
		if (s == null)
			return def;
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static long parseLong(String s) {
		// Unlike parseInt(String), a text without a number gives 0 here, not -1.
		return parseLong(s, 0L);
	}

	public static long parseLong(String s, long def) {
		if (s == null)
			return def;
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static float parseFloat(String s, float def) {
		if (s == null)
			return def;
		try {
			return Float.parseFloat(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/**
	 * Whether s is a non-empty run of digits.
	 */
	public static boolean isNumeric(String s) {
		if (s == null || s.length() == 0)
			return false;
		// No sign or point is allowed, and a long run passes even when it would overflow an int;
		// Character.isDigit also accepts non-ASCII digits.
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isDigit(s.charAt(i)))
				return false;
		}
		return true;
	}

	/**
	 * The result type number of a "jrs.result_type" value (0 report result, 1 HTML...), or def.
	 */
	public static int getResultType(String s, int def) {
		return parseInt(s, def);
	}

	// ---- file names ----

	private static int nameStart(String name) {
		// The index just past the last separator of either kind, 0 when there is none: "a/b\c.txt"
		// gives 4.
		return Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1;
	}

	/**
	 * The extension of the last name in the path, with its dot, or "" when there is none.
	 */
	public static String getExtName(String name) {
		if (name == null)
			return "";
		int dot = name.lastIndexOf('.');
		// A dot before the last separator belongs to a folder, so "a.d/file" has no extension. A
		// name that starts with a dot is all extension: ".cfg" gives ".cfg".
		if (dot < nameStart(name))
			return "";
		return name.substring(dot);
	}

	/**
	 * The path without the extension of its last name; the very same string when there is none.
	 */
	public static String getNameWithoutExt(String name) {
		if (name == null)
			return null;
		int dot = name.lastIndexOf('.');
		// Same rule as getExtName, so ".cfg" gives "" and "a.d/file" stays whole.
		if (dot < nameStart(name))
			return name;
		return name.substring(0, dot);
	}

	/**
	 * As getNameWithoutExt; with withXml a trailing ".xml" goes together with the extension
	 * before it, so "a.cat.xml" gives "a".
	 */
	public static String getNameWithoutExt(String name, boolean withXml) {
		// The .xml test ignores case. A plain "r.xml" has no extension below it, so it falls
		// through and loses only ".xml".
		if (withXml && name != null && name.toLowerCase().endsWith(".xml")) {
			String base = name.substring(0, name.length() - 4);
			if (getExtName(base).length() > 0)
				return getNameWithoutExt(base);
		}
		return getNameWithoutExt(name);
	}

	public static String removeExtName(String name) {
		return getNameWithoutExt(name);
	}

	/**
	 * The name with ext appended when it has no extension of its own.
	 */
	public static String includeExtName(String name, String ext) {
		if (name == null || ext == null)
			return name;
		if (getExtName(name).length() > 0)
			return name;
		return name + ext;
	}

	/**
	 * The last name of a path written with either separator.
	 */
	public static String getFileNameOnly(String path) {
		if (path == null)
			return null;
		// A path that ends in a separator gives "".
		return path.substring(nameStart(path));
	}

	/**
	 * Splits a folder path of the resource tree into {folder, name}: "/a/b/r.rst" gives
	 * {"/a/b", "r.rst"}, "/r.rst" gives {"", "r.rst"}.
	 */
	public static String[] getLogicalFolderAndName(String path) {
		if (path == null)
			return new String[] {"", ""};
		// Backslashes become '/', so "a\b" gives {"a", "b"}; a trailing '/' gives an empty name.
		path = path.trim().replace('\\', '/');
		int idx = path.lastIndexOf('/');
		if (idx < 0)
			return new String[] {"", path};
		return new String[] {path.substring(0, idx), path.substring(idx + 1)};
	}

	/**
	 * The canonical form of a path, or null when it cannot be had.
	 */
	public static String getStdName(String path) {
		if (path == null)
			return null;
		try {
			// Resolves "." and ".." and a relative path against the working folder; the file need
			// not exist.
			return new File(path).getCanonicalPath();
		} catch (IOException e) {
			return null;
		}
	}

	private static boolean endsWithIgnoreCase(String name, String suffix) {
		// Only name is lowered, so every suffix passed in must be written in lower case.
		return name != null && name.toLowerCase().endsWith(suffix);
	}

	public static boolean isCatalogFile(String name) {
		return endsWithIgnoreCase(name, ".cat") || endsWithIgnoreCase(name, ".cat.xml");
	}

	/**
	 * A report file other than a library component: .cls (or .cls.xml), .clx, .rpt, .wls.
	 */
	public static boolean isOrdinaryReportFile(String name) {
		return endsWithIgnoreCase(name, ".cls") || endsWithIgnoreCase(name, ".cls.xml")
				|| endsWithIgnoreCase(name, ".clx") || endsWithIgnoreCase(name, ".rpt")
				|| endsWithIgnoreCase(name, ".wls");
	}

	/**
	 * A library component file (.lc).
	 */
	public static boolean isLCFile(String name) {
		return endsWithIgnoreCase(name, ".lc");
	}

	public static boolean isReportFile(String name) {
		return isOrdinaryReportFile(name) || isLCFile(name);
	}

	/**
	 * A node name holds none of \ / : * ? " &lt; &gt; | and is not "." or "..".
	 */
	public static boolean isValidNodeName(String name) {
		if (name == null || name.length() == 0)
			return false;
		if (name.equals(".") || name.equals(".."))
			return false;
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// Controls below a blank fail too; a blank, or a dot at the end of a longer name, is
			// allowed.
			if (c < ' ' || INVALID_NODE_CHARS.indexOf(c) >= 0)
				return false;
		}
		return true;
	}

	/**
	 * Date and time as Windows lists them: "MM/dd/yyyy hh:mm a".
	 */
	public static String getWinDate(Date date) {
		// A new formatter on each call, since a SimpleDateFormat must not be shared between
		// threads. Hours run 1 to 12 in the default time zone.
		return new SimpleDateFormat("MM/dd/yyyy hh:mm a").format(date);
	}

	// ---- files ----

	/**
	 * Copies the files and folders of srcDir into destDir; a missing srcDir copies nothing.
	 */
	public static void copyAllFiles(String srcDir, String destDir) throws IOException {
		File src = new File(srcDir);
		if (!src.isDirectory())
			return;
		File dest = new File(destDir);
		// An existing destination is reused: files of the same name are overwritten, and the
		// others stay.
		if (!dest.exists() && !dest.mkdirs())
			throw new IOException("Cannot create " + dest);
		File[] files = src.listFiles();
		// listFiles gives null when the folder cannot be read.
		if (files == null)
			return;
		for (int i = 0; i < files.length; i++) {
			File target = new File(dest, files[i].getName());
			if (files[i].isDirectory()) {
				copyAllFiles(files[i].getPath(), target.getPath());
			} else {
				InputStream in = new FileInputStream(files[i]);
				try {
					OutputStream out = new FileOutputStream(target);
					try {
						byte[] buf = new byte[8192];
						int n;
						// read gives -1 only at the end and never 0 for a non-empty buffer, so > 0
						// stops just there.
						while ((n = in.read(buf)) > 0)
							out.write(buf, 0, n);
					} finally {
						out.close();
					}
				} finally {
					in.close();
				}
			}
		}
	}

	/**
	 * Deletes a folder of uploaded files with all it holds.
	 */
	public static void deleteUploadedFiles(String dir) {
		if (dir == null)
			return;
		delete(new File(dir));
	}

	private static void delete(File file) {
		// Children go first, since a folder can only be removed once it is empty; a delete that
		// fails is not reported.
		File[] files = file.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++)
				delete(files[i]);
		}
		file.delete();
	}

	/**
	 * The text of a file (UTF-8), or null when it cannot be read.
	 */
	public static String readStringFromFile(File file) {
		// A missing path or a folder gives null, the same as a read error. The whole file is held
		// in memory.
		if (file == null || !file.isFile())
			return null;
		try {
			InputStream in = new FileInputStream(file);
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0)
					bytes.write(buf, 0, n);
				return bytes.toString(ENCODING);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Writes text to a file (UTF-8); false when it cannot be written.
	 */
	public static boolean writeStringToFile(String text, File file) {
		if (text == null || file == null)
			return false;
		try {
			// An existing file is truncated; its folder must already exist.
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(text.getBytes(ENCODING));
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	// ---- web ----

	/**
	 * The charset of URLs and form posts named by the jreport.url.encoding system property, or
	 * null for the default.
	 */
	public static String getUrlEncoding() {
		return System.getProperty("jreport.url.encoding");
	}

	/**
	 * The MD5 digest, in lower-case hex, of text followed by secret (none when null): the H of
	 * HTTP digest authentication.
	 */
	public static String getH(String text, String secret) {
		// Text and secret are joined with nothing between them, so ("ab", "c") and ("a", "bc")
		// give the same digest.
		String s = secret == null ? text : text + secret;
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(ENCODING));
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				// The mask keeps negative bytes from printing as "ffffff..". With the padding
				// every byte gives two digits, so the result is always 32 characters: 0x0a gives
				// "0a".
				int b = digest[i] & 0xff;
				if (b < 16)
					sb.append('0');
				sb.append(Integer.toHexString(b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5 and UTF-8, so neither catch is expected to run.
			throw new IllegalStateException(e.toString());
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e.toString());
		}
	}

	/**
	 * The value without the double quotes around it: "\"abc\"" gives "abc".
	 */
	public static String removeQuotes(String s) {
		if (s == null)
			return null;
		s = s.trim();
		// Each end is stripped on its own: "\"abc" gives "abc", and a lone quote gives "". Quotes
		// inside the value stay.
		if (s.startsWith("\""))
			s = s.substring(1);
		if (s.endsWith("\""))
			s = s.substring(0, s.length() - 1);
		return s;
	}

	// ---- escaped queries ----

	/**
	 * Writes control characters, blanks, characters outside ASCII and % &amp; = + # " &lt; &gt;
	 * \ ? as %XX escapes of their UTF-8 bytes, so the text can stand as a key or value of a
	 * query, a header or a file name. convertEscapes turns it back.
	 */
	public static String replWithEsc(String s) {
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Kept as they are: printable ASCII from '!' to '~' outside ESCAPED_CHARS. A blank
			// gives "%20", and DEL gives "%7F".
			if (c > ' ' && c < 0x7f && ESCAPED_CHARS.indexOf(c) < 0) {
				sb.append(c);
			} else {
				int end = i + 1;
				// A surrogate pair is encoded together, so a character beyond U+FFFF gives its
				// four UTF-8 bytes: U+1F600 becomes %F0%9F%98%80.
				if (Character.isHighSurrogate(c) && end < s.length())
					end++;
				byte[] bytes;
				try {
					bytes = s.substring(i, end).getBytes(ENCODING);
				} catch (UnsupportedEncodingException e) {
					throw new IllegalStateException(e.toString());
				}
				for (int k = 0; k < bytes.length; k++) {
					int b = bytes[k] & 0xff;
					sb.append('%');
					// forDigit gives lower case, but escapes are written in upper case, so 'é'
					// becomes "%C3%A9".
					sb.append(Character.toUpperCase(Character.forDigit(b >> 4, 16)));
					sb.append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
				}
				// The loop's i++ then moves past the whole pair.
				i = end - 1;
			}
		}
		return sb.toString();
	}

	/**
	 * Turns %XX escapes back into the characters they encode (UTF-8). A '%' not followed by two
	 * hex digits stays as it is.
	 */
	public static String convertEscapes(String s) {
		// Without a '%' the same string comes back unchanged.
		if (s == null || s.indexOf('%') < 0)
			return s;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Both digits must be there, so "%4" at the end or "%zz" stays as written.
			if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
				// Bytes are gathered and decoded together at the end, so the two escapes of
				// "%C3%A9" give one 'é'.
				bytes.write(Character.digit(s.charAt(i + 1), 16) * 16 + Character.digit(s.charAt(i + 2), 16));
				i += 2;
			} else {
				byte[] b;
				try {
					b = String.valueOf(c).getBytes(ENCODING);
				} catch (UnsupportedEncodingException e) {
					throw new IllegalStateException(e.toString());
				}
				bytes.write(b, 0, b.length);
			}
		}
		try {
			// A byte run that is not valid UTF-8, such as a stray "%FF", decodes to U+FFFD.
			return bytes.toString(ENCODING);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e.toString());
		}
	}

	/**
	 * Reads "key=value&amp;key=value" (entries may also be split by line breaks and tabs); keys
	 * and values are trimmed and unescaped, an entry without '=' or with an empty key is left
	 * out. A null query gives no entries.
	 */
	public static Properties parseQuery(String query) {
		Properties props = new Properties();
		if (query == null)
			return props;
		// Splitting comes before unescaping, so an escaped "%26" stays inside its value. Empty
		// entries, like the one between "&&", are skipped.
		StringTokenizer st = new StringTokenizer(query, "&\t\n\r\f");
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			int idx = token.indexOf('=');
			// Only the first '=' splits: "a=b=c" gives key "a" and value "b=c". An entry that
			// starts with '=' has no key.
			if (idx <= 0)
				continue;
			String key = convertEscapes(token.substring(0, idx).trim());
			// A key made only of blanks is dropped too.
			if (key.length() == 0)
				continue;
			// A repeated key keeps the last value.
			props.setProperty(key, convertEscapes(token.substring(idx + 1).trim()));
		}
		return props;
	}

	/**
	 * Writes the entries as "key=value&amp;key=value", escaped, with no leading '?'; parseQuery
	 * reads it back.
	 */
	public static String makeNoHeadQuery(Properties props) {
		StringBuffer sb = new StringBuffer();
		if (props == null)
			return "";
		// The order is the Hashtable's, not the order of insertion, and the defaults of props are
		// left out.
		for (Enumeration e = props.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			Object value = props.get(key);
			if (value == null)
				continue;
			if (sb.length() > 0)
				sb.append('&');
			// Escaping '&' and '=' keeps parseQuery splitting at the right place: key "a&b" is
			// written "a%26b".
			sb.append(replWithEsc(String.valueOf(key))).append('=').append(replWithEsc(String.valueOf(value)));
		}
		return sb.toString();
	}

	/**
	 * Writes the entries one "key=value" a line between the two tags, each on a line of its own,
	 * in the form a task script holds them. Mail and FTP settings and parameter values are
	 * written as they are, their line breaks continued with a trailing '\'; the other values are
	 * escaped.
	 */
	public static String makeQueryToRow(Properties props, String startTag, String endTag) {
		StringBuffer sb = new StringBuffer();
		sb.append(startTag).append(LINE);
		if (props != null) {
			for (Enumeration e = props.keys(); e.hasMoreElements();) {
				String key = String.valueOf(e.nextElement());
				Object value = props.get(key);
				if (value == null)
					continue;
				String text = String.valueOf(value);
				sb.append(replWithEsc(key)).append('=');
				if (isRawScriptKey(key))
					sb.append(text.replace("\r\n", "\n").replace("\n", "\\" + LINE));
				else
					sb.append(replWithEsc(text));
				sb.append(LINE);
			}
		}
		sb.append(endTag).append(LINE);
		return sb.toString();
	}

	private static boolean isRawScriptKey(String key) {
		// The prefixes are case-sensitive: a value under "JRS.ftp" is escaped like any other.
		return key.startsWith("jrs.jrmail") || key.startsWith("jrs.ftp")
				|| key.startsWith("jrs.nonbursting$jrs.jrmail") || key.startsWith("jrs.nonbursting$jrs.ftp")
				|| key.startsWith("jrs.param$");
	}
}
