package jet.server.api.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.ServerEnvBuilder;
import jet.server.api.RemoteFileService;
import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;
import jet.server.api.exception.NoRemoteServerException;
import jet.server.intf.jrs.RemoteMonitorService;
import jet.server.jrc.JRRemoteFileService;
import jet.server.jrserver.http.JRHttpRptServer;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;

/**
 * The hub of the web tier: it starts the report server the servlets work with and hands it out,
 * signs in the users of requests and checks their permissions, and sends files and messages.
 */
public class HttpUtil extends BaseHttpUtil
{
	/**
	 * Set only inside the synchronized initEnv; null until a server has started or connected.
	 */
	private static HttpRptServer httpRptServer = null;

	/** the properties the server was started with; a restart uses them again */
	private static Properties envProps = null;

	/**
	 * Starts the report server once: the server environment is prepared and built from the
	 * properties (which may hold the servlet context under jreport.context), then the HTTP report
	 * server is made, initialized and started. A failure of init or start (the licence check)
	 * leaves no server, so a later call tries again. In the RMI-integrate mode (jrs.remote.host)
	 * the server is the one at that host and RMI port (jrs.remote.rmiport), reached over RMI.
	 */
	public static synchronized void initEnv(Properties props)
	{
		// Once a server is set, later calls do nothing and a different props is ignored.
		if (httpRptServer != null)
			return;
		// prepare comes before build. A failure of build is only logged and startup goes on.
		ServerEnvBuilder.prepare(props);
		try {
			ServerEnvBuilder.build(props);
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
		if (isRemoteServer()) {
			try {
				// RPT_HOME defaults to ".", the working folder of the process.
				RemoteObjectFactory.initAuthInfo(System.getProperty(ServerEnvBuilder.RPT_HOME, "."));
				// the web tier's own settings, from its home
				ServerEnvBuilder.setReporthome(System.getProperty(ServerEnvBuilder.RPT_HOME, "."));
				ServerEnv.loadRemoteServerProps();
				// Port 1129 is the fallback when jrs.remote.rmiport is not set.
				httpRptServer = jet.server.jrrmisvr.http.JRHttpRptServer.connect(System.getProperty("jrs.remote.host"),
						CSUtil.parseInt(System.getProperty("jrs.remote.rmiport"), 1129));
				// Kept only when the connection succeeded.
				envProps = props;
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
			// A failed connect leaves httpRptServer null, so the next call tries again.
			return;
		}
		JRHttpRptServer server = new JRHttpRptServer();
		// the services made during init and start (the on-demand list clearer of the session
		// manager, the user preferences) ask for the server here
		envProps = props;
		httpRptServer = server;
		try {
			server.init(props);
			server.start();
		} finally {
			if (!server.isStarted())
				httpRptServer = null;
		}
	}

	/**
	 * The report server that initEnv started, or null before it has.
	 */
	public static HttpRptServer getHttpRptServer()
	{
		return httpRptServer;
	}

	/**
	 * The report server that serves the request.
	 */
	public static HttpRptServer getHttpRptServer(HttpServletRequest request)
	{
		return getHttpRptServer();
	}

	/**
	 * Whether the web tier works with a report server on another host, through RMI
	 * (jrs.remote.host).
	 */
	public static boolean isRemoteServer()
	{
		return ServerEnvBuilder.isRMIntegrate();
	}

	/**
	 * Whether the server runs on its own, started by its main class, rather than in a web
	 * container.
	 */
	public static boolean isStandaloneServer()
	{
		return ServerEnvBuilder.isStandalone();
	}

	/**
	 * Restarts the report server with the properties it was started with; a remote server
	 * (jrs.remote.host) is left alone.
	 */
	public static void restartServer()
	{
		// Read into a local so the check and the call use the same server.
		HttpRptServer server = httpRptServer;
		if (server != null && !isRemoteServer())
			server.restart(envProps);
	}

	public static void shutdownServer()
	{
		HttpRptServer server = httpRptServer;
		if (server != null && !isRemoteServer())
			server.shutdown();
	}

	/**
	 * Takes the paths of the servlets from the context the request was made in.
	 */
	public static void updateServletPaths(ServletContext context, HttpServletRequest request)
	{
		ServerEnv.updateServletPaths(request);
	}

	/**
	 * The HTTP authentication scheme of the server when a servlet names none.
	 */
	public static String getAuthScheme()
	{
		return "Basic";
	}

	/**
	 * Whether the server checks users and permissions; a remote server (jrs.remote.host) is asked.
	 */
	public static boolean isSecure()
	{
		if (isRemoteServer())
			return ((jet.server.jrrmisvr.JRUserSessionManager) getHttpRptServer().getHttpUserSessionManager()).needSecurity();
		return ServerEnv.needSecurity();
	}

	/**
	 * Signs in the user of the request in the realm of the server; false when the request was
	 * answered with a demand to sign in.
	 */
	public static boolean checkLogin(HttpServletRequest request, HttpServletResponse response)
			throws TooManyUsersException, TooManyTimesException, NoRemoteServerException, IOException
	{
		HttpRptServer server = getHttpRptServer(request);
		// Null when initEnv has not started a server or its start failed.
		if (server == null)
			throw new NoRemoteServerException("The report server is not available.");
		return server.getHttpUserSessionManager().checkLogin(request, response,
				server.getResourceManager().getRealm(), getParameters(request));
	}

	/**
	 * Whether the user of the request may run the command (jrs.cmd) on the resource it names:
	 * jrs.path, else the folder of jrs.catalog or jrs.report, else the path info; jrs.version_number
	 * names a version. Without security every request may.
	 */
	public static boolean checkPermission(HttpServletRequest request)
	{
		if (!isSecure())
			return true;
		HttpRptServer server = getHttpRptServer(request);
		if (server == null)
			return false;
		UserSession session = server.getHttpUserSessionManager().getUserSession(request);
		if (session == null)
			return false;
		Properties params = getParameters(request);
		String path = getString(params, "jrs.path");
		if (path == null || path.length() == 0) {
			String catalog = getString(params, "jrs.catalog");
			String report = getString(params, "jrs.report");
			// A catalog or report path is cut at its last '/': "/sales/r.cls" gives "/sales".
			if (catalog != null && catalog.length() > 0)
				path = catalog.substring(0, catalog.lastIndexOf("/"));
			else if (report != null && report.length() > 0)
				path = report.substring(0, report.lastIndexOf("/"));
			else
				path = request.getPathInfo() == null ? "/" : request.getPathInfo();
		}
		// Decoded after the source is chosen, so escaped path info "/a%20b" is checked as "/a b".
		path = decodeEsc(path);
		// -1 means no version was asked for and picks the check without one.
		int version = CSUtil.parseInt(getString(params, "jrs.version_number"), -1);
		String command = getString(params, "jrs.cmd");
		return version == -1
				? server.getHttpUserSessionManager().getAuthenticator().isPermissionOk(session.getRealm(),
						session.getUserID(), path, command)
				: server.getHttpUserSessionManager().getAuthenticator().isPermissionOk(session.getRealm(),
						session.getUserID(), path, version, command);
	}

	private static String getString(Properties params, String key)
	{
		Object value = params.get(key);
		// For a parameter given several times, only the first value counts.
		if (value instanceof String[])
			return ((String[]) value)[0];
		return (String) value;
	}

	/**
	 * The user signed in with the request, or "" when there is none or the server does not check
	 * users.
	 */
	public static String getUser(HttpServletRequest request)
	{
		String user = null;
		if (isSecure()) {
			HttpRptServer server = getHttpRptServer(request);
			if (server != null) {
				UserSession session = server.getHttpUserSessionManager().getUserSession(request);
				if (session != null)
					user = session.getUserID();
			}
		}
		// Never null, so callers can use the result without a check.
		return user == null ? "" : user;
	}

	/**
	 * Whether the names of catalogs and reports are shown with their extensions.
	 */
	public static boolean isShowNameWithPostfix()
	{
		// Needs a started server: getHttpRptServer() is null before initEnv.
		return getHttpRptServer().getAdminService().getConfigService().getConfigurationAdvanced().isShowNameWithPostfix();
	}

	/**
	 * The folder of the active realm.
	 */
	public static String getRealmDir()
	{
		return getHttpRptServer().getResourceManager().getRealmDir();
	}

	/**
	 * The file service of the remote report server (jrs.remote.host, jrs.remote.rmiport).
	 */
	public static RemoteFileService getRemoteFileService()
	{
		// A new service object for each call, to the same host and port as initEnv uses.
		return new JRRemoteFileService(System.getProperty("jrs.remote.host"),
				CSUtil.parseInt(System.getProperty("jrs.remote.rmiport"), 1129));
	}

	public static RemoteFileService getRemoteFileService(HttpServletRequest request)
	{
		return getRemoteFileService();
	}

	/**
	 * Whether the monitoring web page at the URL answers.
	 */
	public static boolean isValidMonitoringURL(String url)
	{
		if (url == null || url.trim().length() == 0)
			return false;
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url.trim()).openConnection();
			// Each of connect and read waits at most 5 s, so a dead page costs about 10 s.
			con.setConnectTimeout(5000);
			con.setReadTimeout(5000);
			int code = con.getResponseCode();
			con.disconnect();
			// 2xx and 3xx count as answering; 4xx, 5xx and -1 (no valid HTTP answer) do not.
			return code >= 200 && code < 400;
		} catch (Throwable t) {
			return false;
		}
	}

	/**
	 * The monitoring web page URL that the server at the host and RMI port knows, when it answers;
	 * null otherwise.
	 */
	public static String getValidMonitoringURL(String host, String rmiPort)
	{
		try {
			RemoteMonitorService monitor = (RemoteMonitorService) RemoteObjectFactory.getRemoteObject(host,
					CSUtil.parseInt(rmiPort, 0), ServerEnv.getRemoteMonitorServiceName());
			String url = monitor.getMonitorServerURL();
			return isValidMonitoringURL(url) ? url : null;
		} catch (Exception e) {
			ServiceLogger.logError(e, 6);
			return null;
		}
	}

	/**
	 * Sends the file as the body of the answer, with its length and, when none is set yet, the
	 * MIME type of its extension.
	 */
	public static void sendFile(HttpServletRequest request, HttpServletResponse response, File file) throws IOException
	{
		// A type already set by the caller is kept.
		if (response.getContentType() == null)
			response.setContentType(ServerEnv.getMimeTypeTable().getMimeType(CSUtil.getExtName(file.getName())));
		long length = file.length();
		// setContentLength takes an int, so a file over Integer.MAX_VALUE bytes is sent with no
		// length.
		if (length <= Integer.MAX_VALUE)
			response.setContentLength((int) length);
		copy(file, 0, length, response.getOutputStream());
	}

	/**
	 * Sends the part of the file that the Range header of the request asks for ("bytes=first-last",
	 * "bytes=first-" or "bytes=-count"), as a 206 answer; the whole file when no range is asked for,
	 * and 416 when the range lies outside the file.
	 */
	public static void processPartialRequest(HttpServletRequest request, HttpServletResponse response, File file, Hashtable parameters) throws IOException
	{
		String range = request.getHeader("Range");
		long length = file.length();
		if (range == null || !range.trim().startsWith("bytes=")) {
			sendFile(request, response, file);
			return;
		}
		String spec = range.trim().substring("bytes=".length()).trim();
		int dash = spec.indexOf('-');
		long first;
		long last;
		try {
			// Several ranges ("0-9,20-29") are not served in part; the whole file goes out.
			if (dash < 0 || spec.indexOf(',') >= 0)
				throw new NumberFormatException(spec);
			String a = spec.substring(0, dash).trim();
			String b = spec.substring(dash + 1).trim();
			if (a.length() == 0) {
				// Suffix form: length 1000 and "bytes=-200" give 800 to 999. A count over the
				// length makes first negative, set to 0 below.
				first = length - Long.parseLong(b);
				last = length - 1;
			} else {
				first = Long.parseLong(a);
				// The end is cut at the file: length 1000 and "bytes=900-5000" give 900 to 999.
				last = b.length() == 0 ? length - 1 : Math.min(Long.parseLong(b), length - 1);
			}
		} catch (NumberFormatException e) {
			// A range that can not be read gets the whole file with status 200, not an error.
			sendFile(request, response, file);
			return;
		}
		if (first < 0)
			first = 0;
		// E.g. "bytes=1000-" on 1000 bytes, "bytes=500-100", or any range on an empty file.
		if (first >= length || last < first) {
			response.setStatus(416);
			response.setHeader("Content-Range", "bytes */" + length);
			response.setContentLength(0);
			return;
		}
		// Both ends count: 900 to 999 is 100 bytes.
		long count = last - first + 1;
		response.setStatus(206);
		// Status and headers must be set before the first byte of the body is written.
		if (response.getContentType() == null)
			response.setContentType(ServerEnv.getMimeTypeTable().getMimeType(CSUtil.getExtName(file.getName())));
		response.setHeader("Content-Range", "bytes " + first + "-" + last + "/" + length);
		if (count <= Integer.MAX_VALUE)
			response.setContentLength((int) count);
		copy(file, first, count, response.getOutputStream());
	}

	private static void copy(File file, long offset, long count, OutputStream out) throws IOException
	{
		InputStream in = new FileInputStream(file);
		try {
			long skipped = 0;
			while (skipped < offset) {
				// skip may pass over fewer bytes than asked, hence the loop; 0 or less means the
				// end of the file.
				long n = in.skip(offset - skipped);
				if (n <= 0)
					break;
				skipped += n;
			}
			byte[] buf = new byte[8192];
			long left = count;
			while (left > 0) {
				// Never reads past count, so the body matches the length sent in the header.
				int n = in.read(buf, 0, (int) Math.min(buf.length, left));
				// A file that got shorter ends the body early.
				if (n < 0)
					break;
				out.write(buf, 0, n);
				left -= n;
			}
			out.flush();
		} finally {
			// Only the file is closed; the container still owns the output stream.
			in.close();
		}
	}
}
