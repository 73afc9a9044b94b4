package jet.server.util;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.cs.util.APIUtil;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.server.schedule.SchdTools;
import jet.universe.JetUDatabase;
import jet.universe.JetUUniverse;
import jet.universe.exception.FMLFileException;
import jet.universe.exception.UniverseFileException;

/**
 * Helpers of the server: text escaping and encoding, locales, local addresses, file names and
 * HTTP caching.
 */
public class ServerUtil
{
	/**
	 * Characters a file name may not hold on any platform the server runs on.
	 */
	private static final String INVALID_FILE_NAME_CHARS = "\\/:*?\"<>|";

	/**
	 * A key whose name holds "pswd", "pwd" or "password", followed by "=" and its value up to the
	 * next "&", ",", "}" or white space.
	 */
	private static final Pattern SECRET_PATTERN = Pattern.compile(
		"([\\w.$]*(?:pswd|pwd|password)[\\w.$]*)=([^&,}\\s]*)", Pattern.CASE_INSENSITIVE);

	public static boolean isEmpty(String s)
	{
		return s == null || s.trim().length() == 0;
	}

	/**
	 * A file name is valid when it is not empty, not "." or "..", and holds no path separator,
	 * none of : * ? " < > | and no control character.
	 */
	public static boolean isValidFileName(String name)
	{
		if (name == null || name.length() == 0 || name.equals(".") || name.equals(".."))
			return false;
		for (int i = 0; i < name.length(); i++)
		{
			char c = name.charAt(i);
			if (c < 32 || INVALID_FILE_NAME_CHARS.indexOf(c) >= 0)
				return false;
		}
		return true;
	}

	/**
	 * Escapes the characters that have a meaning in HTML: &amp; &lt; &gt; &quot; and '.
	 */
	public static String escapeHTML(String s)
	{
		return APIUtil.escapeHtmlSpecialChars(s);
	}

	/**
	 * Like escapeHTML, and a blank becomes &amp;nbsp; so that runs of blanks show.
	 */
	public static String escapeHTMLWithBlank(String s)
	{
		if (s == null)
			return null;
		StringBuffer buf = new StringBuffer(s.length() + 16);
		String escaped = escapeHTML(s);
		for (int i = 0; i < escaped.length(); i++)
		{
			char c = escaped.charAt(i);
			if (c == ' ')
				buf.append("&nbsp;");
			else
				buf.append(c);
		}
		return buf.toString();
	}

	/**
	 * Encodes the text for a URL, as UTF-8.
	 */
	public static String encodeUrl(String s)
	{
		if (s == null)
			return null;
		try
		{
			return URLEncoder.encode(s, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			return s;
		}
	}

	/**
	 * Encodes text kept in a settings file, such as the user and password of a data source
	 * ("encrypt-sign"), so that it is not stored as it is typed; decode reverses it.
	 */
	public static String encode(String s)
	{
		if (s == null)
			return null;
		try
		{
			return Base64.getEncoder().encodeToString(s.getBytes("UTF-8"));
		}
		catch (UnsupportedEncodingException e)
		{
			return s;
		}
	}

	/**
	 * Reverses encode; text that encode did not make is returned as it is.
	 */
	public static String decode(String s)
	{
		if (s == null)
			return null;
		try
		{
			return new String(Base64.getDecoder().decode(s.trim()), "UTF-8");
		}
		catch (IllegalArgumentException e)
		{
			return s;
		}
		catch (UnsupportedEncodingException e)
		{
			return s;
		}
	}

	/**
	 * Masks the values of the password keys in a logged text, e.g. "jrs.db_pswd=abc" becomes
	 * "jrs.db_pswd=******".
	 */
	public static String filterLogSecretInfo(String s)
	{
		if (s == null)
			return null;
		return SECRET_PATTERN.matcher(s).replaceAll("$1=******");
	}

	/**
	 * Parses "en", "en_US", "en-US" or "en_US_variant"; null gives null, as does text that is not
	 * a locale. An empty text gives the root locale.
	 */
	public static Locale getLocale(String s)
	{
		if (s == null)
			return null;
		String[] parts = s.trim().replace('-', '_').split("_", 3);
		if (parts.length == 1 && parts[0].length() == 0)
			return Locale.ROOT;
		String lang = parts[0];
		String country = parts.length > 1 ? parts[1] : "";
		String variant = parts.length > 2 ? parts[2] : "";
		if (!isLetters(lang, 2, 3) || !(country.length() == 0 || isLetters(country, 2, 2)
			|| isDigits(country, 3)))
			return null;
		return new Locale(lang.toLowerCase(), country.toUpperCase(), variant);
	}

	public static Locale getLocale(String language, String country)
	{
		if (language == null)
			return null;
		if (country == null || country.trim().length() == 0)
			return getLocale(language);
		return getLocale(language.trim() + "_" + country.trim());
	}

	/**
	 * The name of a locale as getLocale reads it, e.g. "en_US".
	 */
	public static String getLocaleName(Locale locale)
	{
		return locale == null ? null : locale.toString();
	}

	private static boolean isLetters(String s, int min, int max)
	{
		if (s.length() < min || s.length() > max)
			return false;
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')))
				return false;
		}
		return true;
	}

	private static boolean isDigits(String s, int len)
	{
		if (s.length() != len)
			return false;
		for (int i = 0; i < len; i++)
		{
			if (!Character.isDigit(s.charAt(i)))
				return false;
		}
		return true;
	}

	/**
	 * The names of the report sheets a request asks for: each "jrs.report_sheet$&lt;sheet&gt;" key
	 * whose value is not "false".
	 */
	public static Vector parseSheetNames(Map props)
	{
		Vector names = new Vector();
		if (props == null)
			return names;
		String prefix = "jrs.report_sheet$";
		for (Iterator it = props.keySet().iterator(); it.hasNext();)
		{
			Object key = it.next();
			if (key instanceof String && ((String) key).startsWith(prefix))
			{
				Object value = props.get(key);
				if (!(value instanceof String) || !"false".equalsIgnoreCase(((String) value).trim()))
				{
					String name = ((String) key).substring(prefix.length());
					if (name.length() > 0 && !names.contains(name))
						names.add(name);
				}
			}
		}
		return names;
	}

	/**
	 * Every address of this machine's network interfaces.
	 */
	public static Vector getAllLocalAddresses() throws UnknownHostException
	{
		Vector addresses = new Vector();
		try
		{
			Enumeration nis = NetworkInterface.getNetworkInterfaces();
			while (nis != null && nis.hasMoreElements())
			{
				Enumeration ias = ((NetworkInterface) nis.nextElement()).getInetAddresses();
				while (ias.hasMoreElements())
				{
					InetAddress ia = (InetAddress) ias.nextElement();
					if (!addresses.contains(ia))
						addresses.add(ia);
				}
			}
		}
		catch (SocketException e)
		{
			throw new UnknownHostException(e.getMessage());
		}
		if (addresses.isEmpty())
			addresses.add(InetAddress.getLocalHost());
		return addresses;
	}

	public static InetAddress getLocalAddress() throws UnknownHostException
	{
		return InetAddress.getLocalHost();
	}

	/**
	 * Whether the host names this machine: a loopback or wildcard address, or one of its
	 * interfaces' addresses.
	 */
	public static boolean isLocalAddress(String host) throws UnknownHostException
	{
		if (host == null || host.trim().length() == 0)
			return false;
		InetAddress[] targets = InetAddress.getAllByName(host.trim());
		Vector locals = getAllLocalAddresses();
		for (int i = 0; i < targets.length; i++)
		{
			if (targets[i].isLoopbackAddress() || targets[i].isAnyLocalAddress()
				|| locals.contains(targets[i]))
				return true;
		}
		return false;
	}

	/**
	 * Whether the throwable or one of its causes is an OutOfMemoryError.
	 */
	public static boolean isOOMECause(Throwable t)
	{
		for (int depth = 0; t != null && depth < 100; depth++)
		{
			if (t instanceof OutOfMemoryError)
				return true;
			t = t.getCause();
		}
		return false;
	}

	public static PrintWriter getResponseWriter(HttpServletResponse response) throws IOException
	{
		return response.getWriter();
	}

	/**
	 * Answers a conditional GET: when the request's If-Modified-Since is not before the file's
	 * modify time, the response is set to 304 and true is returned; otherwise the file's modify
	 * time goes into the Last-Modified header and false is returned.
	 */
	public static boolean isFileNotModified(File file, HttpServletRequest request,
		HttpServletResponse response)
	{
		// HTTP dates count whole seconds
		long modified = file.lastModified() / 1000 * 1000;
		long since = -1;
		try
		{
			since = request.getDateHeader("If-Modified-Since");
		}
		catch (IllegalArgumentException e)
		{
		}
		if (since != -1 && modified <= since)
		{
			response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
			return true;
		}
		response.setDateHeader("Last-Modified", modified);
		return false;
	}

	/**
	 * Finds a resource on the class path: "jar:&lt;jar file&gt;" when it lies in a jar, and
	 * "file:&lt;folder&gt;" with the folder that the resource's path starts from, ending with a
	 * separator, when it lies in a folder; null when it is not found.
	 * @param loader the class loader to ask, or null for the one that loaded this class
	 */
	public static String reflectClasspath(ClassLoader loader, String path)
	{
		if (loader == null)
			loader = ServerUtil.class.getClassLoader();
		URL url = loader == null ? ClassLoader.getSystemResource(path) : loader.getResource(path);
		if (url == null)
			return null;
		try
		{
			if ("jar".equals(url.getProtocol()))
			{
				String spec = url.getFile();
				int idx = spec.indexOf("!/");
				String jar = idx >= 0 ? spec.substring(0, idx) : spec;
				return "jar:" + new File(new URL(jar).toURI()).getPath();
			}
			if ("file".equals(url.getProtocol()))
			{
				String file = new File(url.toURI()).getPath();
				String rel = path.replace('/', File.separatorChar);
				if (file.endsWith(rel))
					return "file:" + file.substring(0, file.length() - rel.length());
			}
		}
		catch (Exception e)
		{
		}
		return null;
	}

	/**
	 * Whether the catalog in the folder holds formulas, which the engine compiles before a run.
	 */
	public static boolean needCompileFml(String folder, String catalog) throws ReadFailureException, UniverseFileException
	{
		Vector dbs = JetUUniverse.LoadNoCache(folder, catalog).getAllDatabases();
		for (int i = 0; i < dbs.size(); i++)
		{
			if (((JetUDatabase)dbs.elementAt(i)).getFormulas().size() > 0)
				return true;
		}
		return false;
	}

	/**
	 * Compiles the formulas of each data source of the catalog in the folder.
	 * @throws FMLFileException when the formulas of a data source do not compile
	 */
	public static void saveCatFml(String folder, String catalog)
		throws ReadFailureException, UniverseFileException, FMLFileException, WriteFailureException
	{
		JetUUniverse universe = JetUUniverse.LoadNoCache(folder, catalog);
		Vector dbs = universe.getAllDatabases();
		for (int i = 0; i < dbs.size(); i++)
		{
			String dataSource = ((JetUDatabase)dbs.elementAt(i)).getResourceName();
			try
			{
				universe.loadJavaFormula(dataSource);
			}
			catch (ReadFailureException e)
			{
				throw e;
			}
			catch (Exception e)
			{
				throw new FMLFileException("Cannot compile the formulas of " + dataSource + " in " + catalog + ": " + e);
			}
		}
	}

	/**
	 * Sends a plain text mail through the mail server of the server's mail settings.
	 * @param attachments files to attach, or null
	 */
	public static void sendNormalMail(String to, String cc, String bcc, String subject, String content, File[] attachments)
		throws Exception
	{
		SchdTools.sendMail(null, to, cc, bcc, subject, content, false, attachments);
	}
}
