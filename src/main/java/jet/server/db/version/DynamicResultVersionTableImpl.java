/*
 * Keeps the versions of dynamic report results in table DYNAMICRESULT_2, and the per-report
 * results of each version in a DynamicResultDetailTable opened with it. Rows are found by report
 * name plus version number through where() and version(); the id in column 0 is set only on
 * insert. Result paths under the history folder are stored relative to it. Inserts, deletes and
 * result-file changes fire record events carrying that path. Public methods are synchronized on
 * the instance, so the id and version lookups in addRecord run in one block with the insert.
 */
package jet.server.db.version;

import java.io.File;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.event.RecordEventListenerManager;
import jet.server.db.event.RecordEventType;
import jet.server.intf.version.DynamicResultVersionTable;
import jet.server.log.ServiceLogger;

/**
 * Table DYNAMICRESULT_2: the versions of the results of the reports found under the real path of
 * a folder, keyed by the report name. The ids of the rows run downwards from -2, so that they
 * never meet the ids of the nodes; the result files are relative to the history folder.
 */
public class DynamicResultVersionTableImpl extends AbstractResultVersionTable implements DynamicResultVersionTable {

	public static final String TABLE_NAME = "DYNAMICRESULT_2";

	/**
	 * The column order fixes the indexes used below.
	 */
	private static final String[] FIELD_NAMES = { "id", "reportName", "versionNumber",
			"versionName", "creator", "createdTime", "modifier", "modifiedTime", "catalogVerNum",
			"catalogResNum", "reportVerNum", "reportResNum", "paramFile", "resultFile",
			"resultFormats", "launchType", "taskID", "expirationTime", "expire",
			"expireationMethod", "reportAmount" };

	/**
	 * Detail rows of each version. The constructor creates this table once the main table is open,
	 * and deleteRecord deletes a version's detail rows along with the version.
	 */
	private DynamicResultDetailTable resultDetailTable = null;

	/**
	 * Returns null when the table can not be opened; the error is logged.
	 */
	public static DynamicResultVersionTableImpl newInstance(Database database, UpdateDetailsTable updateDetails) {
		// Any exception from opening the table or from initListener is logged under the table name
		// and gives a null result, so callers must check for null.
		try {
			DynamicResultVersionTableImpl instance = new DynamicResultVersionTableImpl(database);
			RecordEventListenerManager.initListener(instance);
			return instance;
		} catch (Exception ex) {
			ServiceLogger.logError(1640001, TABLE_NAME, 1);
			ServiceLogger.logError(ex, 1);
		}
		return null;
	}

	private DynamicResultVersionTableImpl(Database database) throws InstantiationException, SQLException {
		super(database, TABLE_NAME, FIELD_NAMES);
		// Columns are appended in FIELD_NAMES order so that field indexes match array indexes: 0
		// to 3 here, 4 to 19 from appendResultColumns, then reportAmount as 20. open must follow
		// the last append.
		super.append(new FieldImpl(getName(), FIELD_NAMES[0], JDBCType.INTEGER, 0, 9, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[1], JDBCType.VARCHAR, 256, 1, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[2], JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[3], JDBCType.VARCHAR, 256, 0, 0));
		appendResultColumns();
		super.append(new FieldImpl(getName(), FIELD_NAMES[20], JDBCType.INTEGER, 0, 1, 0));
		open(database);
		resultDetailTable = new DynamicResultDetailTable(database);
	}

	public DynamicResultDetailTable getResultDetailTable() {
		return resultDetailTable;
	}

	/**
	 * Adds the next version of the report's dynamic result and returns its number; -1 on an
	 * error.
	 */
	public synchronized int addRecord(String reportName, String creator, long createdTime,
			int catalogVerNum, int catalogResNum, int reportVerNum, int reportResNum,
			String paramFile, String resultFile, long resultFormats, int launchType,
			String taskID, long expirationTime, boolean expire, int expireationMethod,
			int reportAmount) {
		try {
			// A new id goes one below the lowest id in the table: a minimum of -5 gives -6. A
			// minimum of 0 or more, or an Integer.MIN_VALUE result, gives -2.
			Number min = super.queryMinValue(FIELD_NAMES[0], null, true);
			int id = (min.intValue() == Integer.MIN_VALUE || min.intValue() > -1) ? -2 : min.intValue() - 1;
			// The version number is one past the report's highest version. The result file is
			// stored relative to the history folder when it lies under it, and the modifier starts
			// empty with time 0.
			ResultVersionRecord record = new ResultVersionRecord(nextVersionID(reportName),
					reportName, id, creator, createdTime, "", 0L, catalogVerNum, catalogResNum,
					reportVerNum, reportResNum, paramFile, toRelativePath(resultFile),
					resultFormats, launchType, taskID, expirationTime, expire, expireationMethod,
					null);
			record.setReportAmount(reportAmount);
			record.setReportName(reportName);
			FieldValue[] values = super.fields().values();
			values[0].setValue(new Integer(id));
			fill(values, record);
			// The event carries the relative result path. The value returned is the version
			// number, not the row id.
			super.insert(values);
			fireEvent(RecordEventType.inserted, record, record.getResultFile());
			return record.getVersionID();
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return -1;
	}

	/**
	 * The version of the report's dynamic result; null when there is none.
	 */
	public synchronized Object getRecord(String reportName, int versionNumber) {
		return first(select(where(), version(reportName, versionNumber)));
	}

	public synchronized ResultVersionRecord getRecordByID(int id) {
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		parameters.add(FIELD_NAMES[0], String.valueOf(id), Types.INTEGER);
		return first(select("WHERE " + fields(0).getName() + "=?", parameters));
	}

	/**
	 * The id of the row of the version; -1 when there is none.
	 */
	public synchronized int getVersionRecordId(String reportName, int versionNumber) {
		ResultVersionRecord record = first(select(where(), version(reportName, versionNumber)));
		return record == null ? -1 : record.getResourceID();
	}

	public synchronized boolean deleteRecord(String reportName, int versionNumber) {
		// The row is read before the delete so that the deleted event can carry its result file.
		// The detail rows are deleted whatever count the main delete returns, and only the main
		// count decides the result.
		ResultVersionRecord record = first(select(where(), version(reportName, versionNumber)));
		try {
			int cnt = super.delete(where(), version(reportName, versionNumber));
			resultDetailTable.delRecord(reportName, versionNumber);
			if (record != null)
				fireEvent(RecordEventType.deleted, record, record.getResultFile());
			return cnt > 0;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	public synchronized boolean updateRecord(Object rec) {
		ResultVersionRecord record = (ResultVersionRecord) rec;
		// A record without a report name falls back to its version name, which then becomes the
		// key of the update.
		String reportName = record.getReportName() != null ? record.getReportName() : record.getVersionName();
		record.setReportName(reportName);
		record.setResultFile(toRelativePath(record.getResultFile()));
		ResultVersionRecord old = (ResultVersionRecord) getRecord(reportName, record.getVersionID());
		FieldValue[] all = super.fields().values();
		fill(all, record);
		// Column 0 is left out of the update, so the id of a row never changes.
		FieldValue[] values = new FieldValue[all.length - 1];
		System.arraycopy(all, 1, values, 0, values.length);
		try {
			int cnt = super.update(values, where(), version(reportName, record.getVersionID()));
			// Only a changed result file fires events: a deleted event for the old path, then an
			// inserted event for the new one. An old row without a file fires none.
			if (old != null && old.getResultFile() != null && !old.getResultFile().equals(record.getResultFile())) {
				fireEvent(RecordEventType.deleted, old, old.getResultFile());
				fireEvent(RecordEventType.inserted, record, record.getResultFile());
			}
			return cnt > 0;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * The version with the lowest number; null when there is none.
	 */
	public synchronized Object getEarliestVerRec(String reportName) {
		return first(getAllRecords(reportName));
	}

	/**
	 * The versions of the report's dynamic result, by version number.
	 */
	public synchronized Vector getAllRecords(String reportName) {
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		parameters.add(FIELD_NAMES[1], reportName, Types.VARCHAR);
		// Ordering by version number makes the first element the earliest version and the last the
		// highest; getEarliestVerRec and nextVersionID rely on this.
		return select("WHERE " + fields(1).getName() + "=? ORDER BY " + fields(2).getName(), parameters);
	}

	/**
	 * The number of versions of the report's dynamic result.
	 */
	public synchronized int getVersionAmount(String reportName) {
		return getAllRecords(reportName).size();
	}

	/**
	 * Deletes the version with the lowest number; false when there is none.
	 */
	public synchronized boolean delEarliestVersion(String reportName) {
		ResultVersionRecord record = (ResultVersionRecord) getEarliestVerRec(reportName);
		return record != null && deleteRecord(reportName, record.getVersionID());
	}

	/**
	 * Deletes all versions of the report's dynamic result.
	 */
	public synchronized boolean deleteRecords(String reportName) {
		Vector records = getAllRecords(reportName);
		boolean deleted = true;
		// Each version is tried even after a failure. The result is false if any delete returned
		// false, and true for a report with no versions.
		for (int i = 0; i < records.size(); i++)
			deleted &= deleteRecord(reportName, ((ResultVersionRecord) records.elementAt(i)).getVersionID());
		return deleted;
	}

	/**
	 * The versions that expire and whose expiration time has passed.
	 */
	public synchronized Vector getExpiredVersions() {
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		parameters.add(FIELD_NAMES[18], Boolean.TRUE, Types.BIT);
		// A version counts as expired when expire is true and expirationTime is at or before the
		// current time in milliseconds.
		parameters.add(FIELD_NAMES[17], String.valueOf(System.currentTimeMillis()), Types.BIGINT);
		return select("WHERE " + fields(18).getName() + "=? AND " + fields(17).getName() + "<=?", parameters);
	}

	/**
	 * The folder of the result file of the row.
	 */
	public String getExternalDataPath(FieldValue[] values) {
		String fName = (String) values[13].getValue();
		String histDir = getHistDir();
		if (!histDir.endsWith(File.separator))
			histDir += File.separator;
		if (fName == null || fName.length() == 0)
			return histDir;
		int index = fName.lastIndexOf(File.separator);
		// With a "/" separator and history folder /h, result file a/b/r.pdf gives /h/a/b. A bare
		// r.pdf, or a name whose only separator is its first character, gives /h/.
		return index > 0 ? histDir + fName.substring(0, index) : histDir;
	}

	/**
	 * Sets every column except 0 from the record; addRecord sets the id itself.
	 */
	private void fill(FieldValue[] values, ResultVersionRecord record) {
		values[1].setValue(record.getReportName());
		values[2].setValue(new Integer(record.getVersionID()));
		values[3].setValue(record.getVersionName());
		fillResult(values, record);
		values[20].setValue(new Integer(record.getReportAmount()));
	}

	protected ResultVersionRecord readRecord(Recordset rs) throws SQLException {
		// The constructor takes the columns in a different order from the table: version number
		// (2) and version name (3) come before id (0). Report name (1) and reportAmount (20) are
		// set afterwards.
		ResultVersionRecord record = new ResultVersionRecord(rs.getInt(2), rs.getString(3),
				rs.getInt(0), rs.getString(4), rs.getLong(5), rs.getString(6), rs.getLong(7),
				rs.getInt(8), rs.getInt(9), rs.getInt(10), rs.getInt(11), rs.getString(12),
				rs.getString(13), rs.getLong(14), rs.getInt(15), rs.getString(16),
				rs.getLong(17), rs.getBoolean(18), rs.getInt(19), null);
		record.setReportName(rs.getString(1));
		record.setReportAmount(rs.getInt(20));
		return record;
	}

	private ResultVersionRecord first(Vector records) {
		return records.size() == 0 ? null : (ResultVersionRecord) records.elementAt(0);
	}

	private synchronized int nextVersionID(String reportName) {
		Vector records = getAllRecords(reportName);
		// A report with versions 1, 2 and 5 gets 6; a report without versions gets 1.
		return records.size() == 0 ? 1 : ((ResultVersionRecord) records.lastElement()).getVersionID() + 1;
	}

	private String where() {
		return "WHERE " + fields(1).getName() + "=? AND " + fields(2).getName() + "=?";
	}

	private ParameterMetaInfo version(String reportName, int versionNumber) {
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		parameters.add(FIELD_NAMES[1], reportName, Types.VARCHAR);
		parameters.add(FIELD_NAMES[2], String.valueOf(versionNumber), Types.INTEGER);
		return parameters;
	}

	/**
	 * A file under the history folder is kept relative to it.
	 */
	private String toRelativePath(String filePath) {
		if (filePath == null)
			return null;
		String histDir = getHistDir();
		if (!histDir.endsWith(File.separator))
			histDir = histDir + File.separator;
		// With history folder /srv/history, the path /srv/history/x/r.pdf becomes x/r.pdf, and a
		// path outside the folder stays unchanged. The appended separator keeps
		// /srv/historyX/r.pdf from matching.
		return filePath.startsWith(histDir) ? filePath.substring(histDir.length()) : filePath;
	}
}
