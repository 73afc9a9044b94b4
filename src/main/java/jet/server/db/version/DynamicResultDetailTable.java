package jet.server.db.version;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import jet.server.api.db.Database;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;

/**
 * Table DRESULT_3: the result of each report of the versions of the dynamic results, keyed by
 * the report name.
 */
public class DynamicResultDetailTable extends AbstractResultDetailTable {

	public static final String TABLE_NAME = "DRESULT_3";

	public DynamicResultDetailTable(Database database) throws InstantiationException, SQLException {
		super(database, TABLE_NAME, "reportName", JDBCType.VARCHAR, 256, Types.VARCHAR);
	}

	public synchronized void addRecord(String reportName, int versionNumber, String report,
			String displayName, String result, long plsResultBits, long secConstraintBits)
			throws SQLException {
		add(reportName, versionNumber, report, displayName, result, plsResultBits, secConstraintBits);
	}

	/**
	 * Deletes the report results of the version.
	 */
	public synchronized boolean delRecord(String reportName, int versionNumber) {
		return delete(reportName, versionNumber);
	}

	/**
	 * The DynamicResultDetailRecords of the version.
	 */
	public synchronized Vector getResultFiles(String reportName, int versionNumber) {
		return getRecords(reportName, versionNumber);
	}

	/**
	 * Stores the formats viewed of the result of the report of the version; a null report stands
	 * for every report of the version.
	 */
	public synchronized void updateViewedFormats(String reportName, int versionNumber, String report,
			long viewedFormats) {
		updateViewed(reportName, versionNumber, report, viewedFormats);
	}

	/**
	 * Reads by column index, so this must follow the column order of AbstractResultDetailTable.
	 */
	protected ResultDetailedInfo readRecord(Recordset rs) throws SQLException {
		return new DynamicResultDetailRecord(rs.getString(0), rs.getInt(1), rs.getString(2),
				rs.getString(3), rs.getString(4), rs.getLong(5), rs.getLong(6), rs.getLong(7));
	}
}
