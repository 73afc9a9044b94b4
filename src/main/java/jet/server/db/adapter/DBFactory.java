/*
 * Picks the adapter class for a connector by matching the product name its driver reports, and
 * falls back to the JDBC url when that fails. The four arrays are parallel, so one index names the
 * type, url prefix, driver and adapter. The index found is cached per connector, while each create
 * call still builds a new adapter.
 */
package jet.server.db.adapter;

import java.sql.Connection;
import java.util.Map;
import java.util.WeakHashMap;

import jet.server.db.Connector;
import jet.server.log.ServiceLogger;

/**
 * Chooses the SQL adapter of a database from the product name its driver reports, or from the
 * JDBC url when no connection can be opened.
 */
public final class DBFactory {

	/** product names as the drivers report them, the url prefixes and the adapters */
	private static final String[] DB_TYPES = { "HSQL Database Engine", "Oracle", "DB2",
			"MySQL", "Informix", "InterBase", "ACCESS", "ODBC" };

	/**
	 * A null prefix means an Access database can be matched only by its product name, never by
	 * url.
	 */
	private static final String[] URL_PREFIXES = { "jdbc:hsqldb:", "jdbc:oracle:", "jdbc:db2:",
			"jdbc:mysql:", "jdbc:informix", "jdbc:interbase:", null, "jdbc:odbc:" };

	/**
	 * The ODBC and Access entries share the JDBC-ODBC bridge driver.
	 */
	private static final String[] DRIVERS = { "org.hsqldb.jdbcDriver",
			"oracle.jdbc.driver.OracleDriver", "com.ibm.db2.jcc.DB2Driver",
			"com.mysql.jdbc.Driver", "com.informix.jdbc.IfxDriver",
			"interbase.interclient.Driver", "sun.jdbc.odbc.JdbcOdbcDriver",
			"sun.jdbc.odbc.JdbcOdbcDriver" };

	/**
	 * create instantiates these classes reflectively, so each needs an accessible no-argument
	 * constructor.
	 */
	private static final Class[] ADAPTERS = { DBHsqldb.class, DBOracledb.class, DBDB2db.class,
			DBMysqldb.class, DBInformixdb.class, DBInterbasedb.class, DBAccessdb.class,
			DBOdbc.class };

	/** the adapter index found for each connector, so the product is asked only once */
	private static final Map found = new WeakHashMap();

	private DBFactory() {
	}

	public static String[] getAllSupportDrivers() {
		// Clones are returned so callers cannot change the shared tables.
		return (String[]) DRIVERS.clone();
	}

	public static String[] getAllSupportDBTypes() {
		return (String[]) DB_TYPES.clone();
	}

	/**
	 * Creates a new adapter bound to the connector.
	 */
	public static DB create(Connector connector) throws InstantiationException {
		if (connector == null)
			throw new InstantiationException("No connector for the database adapter.");
		// indexOf throws rather than returning -1, so the array lookup below always gets a valid
		// index.
		int index = indexOf(connector);
		DB db;
		try {
			db = (DB) ADAPTERS[index].newInstance();
		} catch (IllegalAccessException e) {
			throw new InstantiationException(e.getMessage());
		}
		db.setConnector(connector);
		return db;
	}

	private static int indexOf(Connector connector) throws InstantiationException {
		// The lock covers only the cache lookups; detection runs outside it, so two threads can
		// detect the same connector, and both store the same index.
		synchronized (found) {
			Integer idx = (Integer) found.get(connector);
			if (idx != null)
				return idx.intValue();
		}
		int index = -1;
		try {
			Connection con = connector.getConnection();
			try {
				index = indexOfProduct(con.getMetaData().getDatabaseProductName());
			} finally {
				con.close();
			}
		} catch (Exception e) {
			ServiceLogger.logError(e, 3);
		}
		if (index == -1)
			index = indexOfUrl(connector.getProperty("url"));
		if (index == -1)
			throw new InstantiationException("Not supported database: " + connector.getProperty("url"));
		synchronized (found) {
			// The WeakHashMap key lets an entry go once the connector is no longer referenced
			// elsewhere.
			found.put(connector, new Integer(index));
		}
		return index;
	}

	private static int indexOfProduct(String product) {
		if (product == null)
			return -1;
		// Matching ignores case and uses prefixes, so "MySQL" becomes "MYSQL" and matches index 3.
		String name = product.toUpperCase();
		for (int i = 0; i < DB_TYPES.length; i++) {
			if (name.startsWith(DB_TYPES[i].toUpperCase()))
				return i;
		}
		// Firebird is served by the InterBase adapter at index 5.
		if (name.startsWith("FIREBIRD"))
			return 5;
		return -1;
	}

	private static int indexOfUrl(String url) {
		if (url == null)
			return -1;
		// The prefix "jdbc:informix" has no colon, so a url such as "jdbc:informix-sqli:..." still
		// matches index 4.
		String name = url.toLowerCase();
		for (int i = 0; i < URL_PREFIXES.length; i++) {
			if (URL_PREFIXES[i] != null && name.startsWith(URL_PREFIXES[i]))
				return i;
		}
		return -1;
	}
}
