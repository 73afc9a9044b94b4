package jet.server.db.version;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import jet.server.api.db.Database;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;

/**
 * Table RESULT_3: the result of each report of the versions of the result nodes.
 */
public class ResultDetailTable extends AbstractResultDetailTable {

	public static final String TABLE_NAME = "RESULT_3";

	public ResultDetailTable(Database database) throws InstantiationException, SQLException {
		// The key column is resourceID, an INTEGER. The methods below pass resource IDs as strings
		// through String.valueOf.
		super(database, TABLE_NAME, "resourceID", JDBCType.INTEGER, 0, Types.INTEGER);
	}

	public synchronized void addRecord(int resourceID, int versionNumber, String report,
			String displayName, String result, long plsResultBits, long secConstraintBits)
			throws SQLException {
		add(new Integer(resourceID), versionNumber, report, displayName, result, plsResultBits,
				secConstraintBits);
	}

	/**
	 * Deletes the report results of the version.
	 */
	public synchronized boolean delRecord(int versionNumber, int resourceID) {
		// This method takes the version number first, the reverse of addRecord's order.
		return delete(String.valueOf(resourceID), versionNumber);
	}

	/**
	 * Deletes the report results of all versions of the result node.
	 */
	public synchronized boolean delRecords(int resourceID) {
		return deleteAll(String.valueOf(resourceID));
	}

	/**
	 * The ResultDetailRecords of the version.
	 */
	public synchronized Vector getResultFiles(int resourceID, int versionNumber) {
		return getRecords(String.valueOf(resourceID), versionNumber);
	}

	/**
	 * Stores the formats viewed of the result of the report of the version; a null report stands
	 * for every report of the version.
	 */
	public synchronized void updateViewedFormats(int resourceID, int versionNumber, String report,
			long viewedFormats) {
		updateViewed(String.valueOf(resourceID), versionNumber, report, viewedFormats);
	}

	protected ResultDetailedInfo readRecord(Recordset rs) throws SQLException {
		// Column positions 0 to 7 must follow the constructor's argument order. Viewed formats, at
		// 5, come before the pls and security bits.
		return new ResultDetailRecord(rs.getInt(0), rs.getInt(1), rs.getString(2), rs.getString(3),
				rs.getString(4), rs.getLong(5), rs.getLong(6), rs.getLong(7));
	}
}
