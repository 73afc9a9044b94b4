package jet.server.monitor.jrmon;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;

import jet.cs.ExProperties;
import jet.server.intf.jrs.RemoteMonitorService;
import jet.server.log.ServiceLogger;
import jet.server.util.MIMETypeTable;

/**
 * The environment of the monitor server: its home (system property monitor.home), its settings
 * (bin/monitor.properties there), its web folder, and its link to the report server it watches
 * (monitor.server.host and monitor.server.rmiport, the RMI port of that server), through which
 * users are checked.
 */
public class MonitorEnv {

	/**
	 * Null until the first getProperties or check; check replaces it with a fresh set each time.
	 */
	private static ExProperties props = null;

	private static MIMETypeTable mimeTypeTable = null;

	private static JRMonitorServer monitorServer = null;

	private MonitorEnv() {
	}

	/**
	 * The monitor home, ending with a separator.
	 */
	public static String getHomePath() {
		// The default "." is the working directory. The separator is appended so callers can add
		// "bin" directly, e.g. "/opt/mon" becomes "/opt/mon/".
		String home = System.getProperty("monitor.home", ".");
		if (!home.endsWith(File.separator))
			home += File.separator;
		return home;
	}

	/**
	 * The file of the monitor settings.
	 */
	public static String getServPropName() {
		return getHomePath() + "bin" + File.separator + "monitor.properties";
	}

	/**
	 * Reads the monitor settings and the MIME types (bin/content-type.properties, else the
	 * built-in table) afresh from the home.
	 */
	public static synchronized void check() {
		// A missing or unreadable file leaves this set empty, so every getter falls back to its
		// default. A read error is only logged.
		ExProperties p = new ExProperties();
		File f = new File(getServPropName());
		if (f.isFile()) {
			try {
				p.load(f.getPath());
			} catch (IOException e) {
				ServiceLogger.logError(e);
			}
		}
		// The MIME table and monitor server are cleared so the next use rebuilds them from the
		// settings just read. The old monitor server is dropped, not stopped.
		props = p;
		mimeTypeTable = null;
		monitorServer = null;
	}

	/**
	 * The monitor settings (read on first use).
	 */
	public static synchronized ExProperties getProperties() {
		if (props == null)
			check();
		return props;
	}

	public static synchronized MIMETypeTable getMimeTypeTable() {
		// A content-type file that exists but fails to load also falls back to the built-in table.
		if (mimeTypeTable == null) {
			File f = new File(getHomePath() + "bin" + File.separator + "content-type.properties");
			if (f.isFile()) {
				try {
					InputStream in = new FileInputStream(f);
					try {
						// The stream is closed in finally even when the table can't be built from
						// it.
						mimeTypeTable = new MIMETypeTable(in);
					} finally {
						in.close();
					}
				} catch (IOException e) {
					ServiceLogger.logError(e);
				}
			}
			if (mimeTypeTable == null)
				mimeTypeTable = MIMETypeTable.getDefaultMIMETypeTable();
		}
		return mimeTypeTable;
	}

	/**
	 * The folder the monitor's pages are served from (monitor.web.path, relative to the home;
	 * public_html by default).
	 */
	public static String getWebPath() {
		String path = getProperties().getProperty("monitor.web.path", "public_html");
		// A relative path is resolved against the home, e.g. "public_html" becomes
		// "<home>public_html".
		if (!new File(path).isAbsolute())
			path = getHomePath() + path;
		return path;
	}

	/**
	 * Whether files of the web folder are served (monitor.jsp.enable).
	 */
	public static boolean isJspEnable() {
		return getProperties().getProperty("monitor.jsp.enable", true);
	}

	public static String getOutputEncoding() {
		return getProperties().getProperty("monitor.output.encoding", "UTF-8");
	}

	/**
	 * The refresh interval (ms) of the monitors.
	 */
	public static int getDefaultRefreshInterval() {
		return getProperties().getProperty("monitor.refresh.interval", 2000);
	}

	/**
	 * The minutes a finished task is kept (0: no limit).
	 */
	public static int getMaxTimeSaveReport() {
		return getProperties().getProperty("monitor.finished.maxtime", 3);
	}

	/**
	 * The number of finished tasks kept (0: no limit).
	 */
	public static int getMaxNumberSaveReport() {
		return getProperties().getProperty("monitor.finished.maxnumber", 50);
	}

	/**
	 * The time (s) a monitor log-in may stay unused.
	 */
	public static int getSessionTimeout() {
		return getProperties().getProperty("monitor.session.timeout", 1800);
	}

	/**
	 * The address (host:port) of the report server watched.
	 */
	public static String getAdminAddress() {
		return getAdminHost() + ":" + getAdminRMIPort();
	}

	private static String getAdminHost() {
		return getProperties().getProperty("monitor.server.host", "127.0.0.1");
	}

	private static int getAdminRMIPort() {
		return getProperties().getProperty("monitor.server.rmiport", 1129);
	}

	/**
	 * The address of the host as text; the name itself when it can't be resolved.
	 */
	public static String getHostAddress(String hostName) {
		try {
			// Any name that resolves gives its numeric address; a name that doesn't is returned
			// unchanged.
			return InetAddress.getByName(hostName).getHostAddress();
		} catch (UnknownHostException e) {
			return hostName;
		}
	}

	/**
	 * Tells the report server watched the URL the monitor's pages are entered by.
	 */
	public static void setMonitorWebEntry(String url) {
		// When the report server can't be reached, the URL is not sent and nothing is logged.
		RemoteMonitorService remote = getAdminMonitorService().getRemoteMonitorService();
		if (remote != null) {
			try {
				remote.setMonitorServerURL(url);
			} catch (RemoteException e) {
				ServiceLogger.logError(e);
			}
		}
	}

	/**
	 * The monitor server that holds the links to the report servers watched.
	 */
	public static synchronized JRMonitorServer getMonitorServer() {
		if (monitorServer == null)
			monitorServer = new JRMonitorServer();
		return monitorServer;
	}

	/**
	 * The link to the report server watched.
	 */
	public static JRMonitorService getAdminMonitorService() {
		// Host and port are read on every call, so after check() a changed host or port gives the
		// link to another server.
		return getMonitorServer().getMonitorService(getAdminHost(), getAdminRMIPort());
	}

	/**
	 * Whether the user is an administrator of the realm of the report server watched, with this
	 * password; false when the server can't be reached.
	 */
	public static boolean isAdminUser(String realm, String user, String password) {
		RemoteMonitorService remote = getAdminMonitorService().getRemoteMonitorService();
		// A null user is refused without calling the server.
		if (remote == null || user == null)
			return false;
		try {
			return remote.isAdminUser(realm, user, password);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	/**
	 * The password of the user in the realm of the report server watched; null for an unknown
	 * user or when the server can't be reached.
	 */
	public static String getPassword(String realm, String user) {
		RemoteMonitorService remote = getAdminMonitorService().getRemoteMonitorService();
		if (remote == null || user == null)
			return null;
		try {
			// The remote call takes the user first, then the realm.
			return remote.getPassword(user, realm);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}
}
