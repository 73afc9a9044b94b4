package toolkit.db.gui;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Vector;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Opens the JDBC connections of the data sources of catalogs, by driver and url or by a JNDI
 * data source, and closes those still open when the server stops.
 */
public final class ConnectionsBroker {

	/**
	 * Every connection handed out, until it is seen closed; guarded by locking on the Vector
	 * itself.
	 */
	private static final Vector connections = new Vector();

	private ConnectionsBroker() {
	}

	public static Connection getConnection(String url, String user, String password, String driver)
			throws SQLException, ClassNotFoundException {
		// A blank driver skips loading and relies on a driver already registered with
		// DriverManager.
		if (driver != null && driver.trim().length() > 0)
			Class.forName(driver.trim());
		return keep(DriverManager.getConnection(url, user, password));
	}

	public static Connection getJNDIConnection(String name, String user, String password)
			throws SQLException, NamingException {
		DataSource ds = (DataSource) new InitialContext().lookup(name);
		// Without a user the data source's own credentials are used, and the password is not
		// passed.
		if (user != null && user.length() > 0)
			return keep(ds.getConnection(user, password));
		return keep(ds.getConnection());
	}

	/**
	 * Closes every connection handed out that is still open.
	 */
	public static void closeAllCachedConnections() {
		synchronized (connections) {
			for (Iterator it = connections.iterator(); it.hasNext();) {
				Connection con = (Connection) it.next();
				try {
					// Connections their users already closed are skipped.
					if (!con.isClosed())
						con.close();
				} catch (SQLException e) {
					// a connection that can not be closed is dropped all the same
				}
			}
			// Cleared even when some close failed, so nothing is closed twice.
			connections.clear();
		}
	}

	private static Connection keep(Connection con) {
		synchronized (connections) {
			// connections closed by their users are dropped
			for (Iterator it = connections.iterator(); it.hasNext();) {
				try {
					if (((Connection) it.next()).isClosed())
						it.remove();
				} catch (SQLException e) {
					// A connection whose state can not be read is dropped as well.
					it.remove();
				}
			}
			// Added after the sweep, so the new connection is never dropped by it.
			connections.add(con);
		}
		return con;
	}
}
