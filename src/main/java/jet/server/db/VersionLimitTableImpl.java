/*
 * Reads how many versions of each report of a context to keep, from one table per context that the
 * constructor creates when it is missing. One static instance is shared until close clears it.
 * getMaxAmount looks up a single catalog and report pair, and getAllRecords reads every row in id
 * order.
 */
package jet.server.db;

import java.rmi.RemoteException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * The version limits of a context, in table VERSIONL&lt;context&gt;_1 of an old report home: a
 * catalog file, a report file and the most versions of the report to keep.
 */
public class VersionLimitTableImpl extends AbstractDataTable implements VersionLimitTable {

	/**
	 * The version is part of the table name built by makeTableName, so changing it points the code
	 * at a different table.
	 */
	public static final int version = 1;

	public static final String TABLE_PREFIX = "VERSIONL";

	/**
	 * The id identity column gives the insertion order that getAllRecords sorts by.
	 */
	private static final String CREATE_COLUMNS = " id INTEGER NOT NULL IDENTITY,"
			+ " CatFile VARCHAR(256), RptFile VARCHAR(256), MaxAmount INTEGER";

	private static VersionLimitTableImpl limitTable = null;

	private String tableName = null;

	private VersionLimitTableImpl(String dbUrl, String user, String password, String contextName)
			throws RemoteException {
		super(dbUrl, user, password);
		tableName = super.makeTableName(TABLE_PREFIX, contextName, version);
		if (!isValidTable(tableName))
			createTable(tableName, CREATE_COLUMNS);
	}

	/**
	 * Only one instance exists until it is closed; later calls ignore their arguments and return
	 * it.
	 */
	public static VersionLimitTableImpl newInstance(String dbUrl, String user, String password,
			String contextName) throws RemoteException {
		// The arguments count only when no instance is held; after close, the next call builds a
		// table object for the context it names.
		if (limitTable == null)
			limitTable = new VersionLimitTableImpl(dbUrl, user, password, contextName);
		return limitTable;
	}

	public String getTableName() {
		return tableName;
	}

	public synchronized int getMaxAmount(String cat, String rpt, String submitter) throws RemoteException {
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement("SELECT MaxAmount FROM " + tableName
					+ " WHERE CatFile=? AND RptFile=?");
			ps.setString(1, cat);
			ps.setString(2, rpt);
			ResultSet rs = ps.executeQuery();
			// With no matching row the result is 0, meaning no limit; if several rows match, only
			// the first one returned is used.
			int amount = rs.next() ? rs.getInt(1) : 0;
			rs.close();
			return amount;
		} catch (SQLException e) {
			throw new RemoteException("FailedSelectRecord", e);
		} finally {
			// The statement is closed even when the query throws; a failure while closing is only
			// logged, so it does not replace the result or the first exception.
			try {
				if (ps != null)
					ps.close();
			} catch (SQLException e) {
				logException(e);
			}
		}
	}

	public synchronized Vector getAllRecords() throws RemoteException {
		Vector v = new Vector();
		try {
			// A max-rows value of 0 lifts any row limit left on the shared statement, so every row
			// is read.
			stmt.setMaxRows(0);
			ResultSet rs = stmt.executeQuery("SELECT CatFile, RptFile, MaxAmount FROM " + tableName
					+ " ORDER BY id");
			while (rs.next())
				v.add(new VersionLimitRecordImpl(rs.getString(1), rs.getString(2), rs.getInt(3)));
			rs.close();
		} catch (SQLException e) {
			throw new RemoteException("FailedSelectRecord", e);
		}
		return v;
	}

	public void close() {
		// Clearing the static reference first lets newInstance build a new table object after this
		// one is closed.
		limitTable = null;
		super.close();
	}
}
