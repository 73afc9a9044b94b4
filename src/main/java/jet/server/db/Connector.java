package jet.server.db;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import jet.Env;
import jet.server.log.ServiceLogger;

/**
 * Hands out JDBC connections for one database configuration (the properties of a database
 * element of dbconfig.xml: driver, url, user, password, classpath, or a datasource given as
 * "jndi://name"). The url of an embedded HSQLDB database may be relative to the report home.
 */
public class Connector {

	private Properties props;

	private Driver driver = null;

	private DataSource dataSource = null;

	private boolean destroyed = false;

	public Connector(Properties props) {
		this.props = props == null ? new Properties() : props;
	}

	public Properties getProperties() {
		return props;
	}

	public String getProperty(String key) {
		return props.getProperty(key);
	}

	public String getProperty(String key, String defaultValue) {
		return props.getProperty(key, defaultValue);
	}

	/**
	 * Opens a connection, waiting no more than the login timeout of the driver.
	 */
	public Connection getConnection() throws SQLException {
		return getConnection(0L);
	}

	/**
	 * Opens a connection. When the database refuses it, the attempt is repeated every 500 ms
	 * until timeout milliseconds have passed; 0 tries once.
	 */
	public Connection getConnection(long timeout) throws SQLException {
		// The deadline is checked only after a failed try, so there is always at least one
		// attempt. With a timeout of 0, the first failure is at or past the deadline and is
		// thrown.
		long end = System.currentTimeMillis() + timeout;
		while (true) {
			try {
				return openConnection();
			} catch (SQLException e) {
				if (System.currentTimeMillis() >= end)
					throw e;
				try {
					Thread.sleep(500L);
				} catch (InterruptedException ex) {
					// An interrupt during the wait ends the retries with the last connection
					// error.
					throw e;
				}
			}
		}
	}

	/**
	 * Opens and closes one connection; true when the database answered.
	 */
	public boolean testConnecting() throws SQLException {
		Connection con = openConnection();
		try {
			// Asking for metadata makes the driver use the connection. A failure is thrown and is
			// never reported as false.
			con.getMetaData();
			return true;
		} finally {
			con.close();
		}
	}

	/**
	 * The cached driver and datasource are dropped, so the next connection loads the driver or
	 * looks up the datasource again.
	 */
	public synchronized void destroy() {
		destroyed = true;
		driver = null;
		dataSource = null;
	}

	private Connection openConnection() throws SQLException {
		String ds = props.getProperty("datasource");
		// A jndi datasource takes precedence over url and driver; of the other properties only
		// user and password are used.
		if (ds != null && ds.startsWith("jndi://")) {
			DataSource source = lookup(ds.substring("jndi://".length()));
			String user = props.getProperty("user");
			// With an empty user the datasource uses its own credentials; a missing password is
			// sent as empty.
			if (user != null && user.length() > 0)
				return source.getConnection(user, props.getProperty("password", ""));
			return source.getConnection();
		}
		String url = props.getProperty("url");
		if (url == null || url.trim().length() == 0)
			throw new SQLException("No JDBC url is configured.");
		Properties info = new Properties();
		String user = props.getProperty("user");
		// Properties rejects null values, so only the keys that are set are passed to the driver.
		if (user != null)
			info.setProperty("user", user);
		String password = props.getProperty("password");
		if (password != null)
			info.setProperty("password", password);
		Connection con = loadDriver().connect(resolveUrl(url), info);
		// By the JDBC contract a driver returns null for a url it does not handle.
		if (con == null)
			throw new SQLException("The driver does not accept the url " + url);
		return con;
	}

	/**
	 * An embedded HSQLDB database given by a relative path lies in the report home:
	 * "jdbc:hsqldb:properties/systemtables" opens &lt;home&gt;/properties/systemtables.
	 */
	static String resolveUrl(String url) {
		String prefix = "jdbc:hsqldb:";
		if (!url.startsWith(prefix))
			return url;
		String rest = url.substring(prefix.length());
		if (rest.startsWith("file:")) {
			// The file: marker moves into the prefix so that the rebuilt url keeps it.
			prefix += "file:";
			rest = rest.substring("file:".length());
		}
		// These forms name in-memory, server or resource databases, not paths, so they are left as
		// given.
		String[] remote = { "mem:", "hsql:", "hsqls:", "http:", "https:", "res:" };
		for (int i = 0; i < remote.length; i++) {
			if (rest.startsWith(remote[i]))
				return url;
		}
		// Settings after ';' are kept: "jdbc:hsqldb:db/x;shutdown=true" with home /rh gives
		// "jdbc:hsqldb:/rh/db/x;shutdown=true".
		int end = rest.indexOf(';');
		String path = end == -1 ? rest : rest.substring(0, end);
		String home = Env.getReportHome();
		if (home == null || path.length() == 0 || new File(path).isAbsolute())
			return url;
		return prefix + new File(home, path).getPath() + (end == -1 ? "" : rest.substring(end));
	}

	private synchronized DataSource lookup(String name) throws SQLException {
		// A destroy since the last lookup forces a fresh lookup.
		if (dataSource == null || destroyed) {
			try {
				dataSource = (DataSource) new InitialContext().lookup(name);
			} catch (Exception e) {
				ServiceLogger.logError(e, 2);
				throw new SQLException("Cannot find the datasource " + name);
			}
			destroyed = false;
		}
		return dataSource;
	}

	/**
	 * The driver class is loaded from the "classpath" property (paths separated by the path
	 * separator or ';') when one is given, else from the class path of the server.
	 */
	private synchronized Driver loadDriver() throws SQLException {
		if (driver != null && !destroyed)
			return driver;
		String name = props.getProperty("driver");
		if (name == null || name.trim().length() == 0)
			throw new SQLException("No JDBC driver is configured.");
		try {
			ClassLoader loader = Connector.class.getClassLoader();
			String cp = props.getProperty("classpath");
			if (cp != null && cp.trim().length() > 0) {
				// Both the platform separator and ';' split entries; StringTokenizer skips empty
				// entries.
				StringTokenizer st = new StringTokenizer(cp, File.pathSeparator + ";");
				URL[] urls = new URL[st.countTokens()];
				for (int i = 0; i < urls.length; i++)
					urls[i] = new File(st.nextToken().trim()).toURI().toURL();
				loader = new URLClassLoader(urls, loader);
			}
			// The driver is called directly through connect and not through DriverManager. That
			// lets a driver from its own class loader work.
			driver = (Driver) Class.forName(name.trim(), true, loader).newInstance();
			destroyed = false;
			return driver;
		} catch (Exception e) {
			ServiceLogger.logError(e, 2);
			throw new SQLException("Cannot load the JDBC driver " + name);
		}
	}
}
