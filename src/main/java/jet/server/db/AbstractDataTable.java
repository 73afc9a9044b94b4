package jet.server.db;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import jet.server.log.ServiceLogger;

/**
 * A table of the database of an old report home, reached over its own JDBC connection (the
 * tables of a context are named by a prefix, the context name and a version). Changes are made
 * in a transaction that checkDoCommit and commit end.
 */
public abstract class AbstractDataTable {

	static {
		// Registers the HSQLDB driver with DriverManager; when it is missing, the error is only
		// logged and getConnection fails later.
		try {
			Class.forName("org.hsqldb.jdbcDriver");
		} catch (ClassNotFoundException e) {
			ServiceLogger.logError(e, 3);
		}
	}

	protected Connection conn = null;

	protected Statement stmt = null;

	protected StringBuffer sqlbuf = new StringBuffer();

	protected AbstractDataTable(String dbUrl, String user, String password) throws RemoteException {
		try {
			conn = DriverManager.getConnection(dbUrl, user, password);
			// With auto-commit off, changes wait for commit, checkDoCommit or close.
			conn.setAutoCommit(false);
			stmt = conn.createStatement();
		} catch (SQLException e) {
			throw new RemoteException("FailedConnection", e);
		}
	}

	/**
	 * The table name of a context: the prefix, the context name (its characters other than
	 * letters and digits as '_') and the version, e.g. VERSIONR, "my-server", 1 give
	 * VERSIONRMY_SERVER_1.
	 */
	protected String makeTableName(String prefix, String contextName, int version) {
		StringBuffer sb = new StringBuffer(prefix);
		// A null context name adds nothing: VERSIONR, null, 1 give VERSIONR_1.
		String name = contextName == null ? "" : contextName.toUpperCase();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// isLetterOrDigit keeps non-ASCII letters and digits as they are.
			sb.append(Character.isLetterOrDigit(c) ? c : '_');
		}
		sb.append('_').append(version);
		return sb.toString();
	}

	/**
	 * True when the database holds a table of the name.
	 */
	protected boolean isValidTable(String tableName) {
		ResultSet rs = null;
		try {
			DatabaseMetaData meta = conn.getMetaData();
			// Upper-cased to match the names makeTableName builds, as unquoted SQL identifiers
			// also become upper case.
			rs = meta.getTables(null, null, tableName.toUpperCase(), null);
			return rs.next();
		} catch (SQLException e) {
			logException(e);
			// A metadata failure counts as no table.
			return false;
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (SQLException e) {
				logException(e);
			}
		}
	}

	protected void createTable(String tableName, String columns) throws RemoteException {
		try {
			// A CACHED table keeps its rows on disk, not all in memory; the columns text goes into
			// the statement as given.
			stmt.execute("CREATE CACHED TABLE " + tableName + " (" + columns + ")");
			conn.commit();
		} catch (SQLException e) {
			throw new RemoteException("FailedCreateTable", e);
		}
	}

	/**
	 * The number of rows of the table that meet the condition (all rows for a null condition).
	 */
	protected int getRecordsAmount(String tableName, String condition) throws RemoteException {
		String sql = "SELECT COUNT(*) FROM " + tableName;
		// The condition is SQL text; a blank one counts as none.
		if (condition != null && condition.trim().length() > 0)
			sql += " WHERE " + condition;
		ResultSet rs = null;
		try {
			rs = stmt.executeQuery(sql);
			return rs.next() ? rs.getInt(1) : 0;
		} catch (SQLException e) {
			throw new RemoteException("FailedSelectRecord", e);
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (SQLException e) {
				logException(e);
			}
		}
	}

	/**
	 * Deletes the rows that meet the condition.
	 */
	protected void delRecord(String tableName, String condition, boolean commit) throws RemoteException {
		delRecords(tableName, condition, commit);
	}

	/**
	 * Deletes the rows that meet the condition (all rows for a null condition).
	 */
	protected void delRecords(String tableName, String condition, boolean commit) throws RemoteException {
		String sql = "DELETE FROM " + tableName;
		if (condition != null && condition.trim().length() > 0)
			sql += " WHERE " + condition;
		try {
			stmt.executeUpdate(sql);
			checkDoCommit(commit);
		} catch (SQLException e) {
			throw new RemoteException("FailedDeleteRecord", e);
		}
	}

	/**
	 * Ends the transaction of the changes made so far.
	 *
	 * @param force unused: every change is committed at once
	 */
	protected void checkDoCommit(boolean force) throws SQLException {
		conn.commit();
	}

	public void commit() throws RemoteException {
		try {
			conn.commit();
		} catch (SQLException e) {
			throw new RemoteException("FailedCommit", e);
		}
	}

	protected void logException(Exception e) {
		ServiceLogger.logError(e, 3);
	}

	/**
	 * Commits and closes the connection.
	 */
	public void close() {
		try {
			if (stmt != null)
				stmt.close();
			// Pending changes are committed before closing, since auto-commit is off.
			if (conn != null && !conn.isClosed()) {
				conn.commit();
				conn.close();
			}
		} catch (SQLException e) {
			logException(e);
		}
		// Cleared even when closing failed.
		stmt = null;
		conn = null;
	}
}
