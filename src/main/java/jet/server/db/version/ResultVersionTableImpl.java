/*
 * Stores the versions of result nodes, one row per version, keyed by resourceID plus a
 * versionNumber that counts up within that resource; a separate table-wide id comes from the
 * adapter's sequence. Records are turned into column values by fill and back by readRecord, so
 * both depend on the FIELD_NAMES order. Inserts, deletes and changes of the result file fire
 * record events that carry the result file, and deletes also remove the version's rows from the
 * ResultDetailTable. Every public data method is synchronized on the instance, so numbering a
 * version and any lookup followed by a change run one at a time through this object.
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
import jet.server.intf.version.ResultVersionTableNew;
import jet.server.log.ServiceLogger;

/**
 * Table RESULTVERSION_2: the versions of the result nodes. The result of each report of a version
 * is kept in the ResultDetailTable.
 */
public class ResultVersionTableImpl extends AbstractResultVersionTable implements ResultVersionTableNew {

	/**
	 * Also the name under which the instance is logged when construction fails.
	 */
	public static final String TABLE_NAME = "RESULTVERSION_2";

	/**
	 * The column order fixes the indexes used below.
	 */
	private static final String[] FIELD_NAMES = { "id", "versionNumber", "versionName",
			"resourceID", "creator", "createdTime", "modifier", "modifiedTime", "catalogVerNum",
			"catalogResNum", "reportVerNum", "reportResNum", "paramFile", "resultFile",
			"resultFormats", "launchType", "taskID", "expirationTime", "expire",
			"expireationMethod", "specifiedFolder", "reportAmount" };

	/**
	 * Holds the per-report results of each version; it is created at the end of the constructor
	 * and kept until clearMem.
	 */
	private ResultDetailTable resultDetailTable = null;

	/**
	 * Returns null when the table can not be opened; the error is logged.
	 */
	public static ResultVersionTableImpl newInstance(Database database, UpdateDetailsTable updateDetails) {
		// The listener is registered only after the constructor has opened the table and seeded
		// the id sequence.
		try {
			ResultVersionTableImpl instance = new ResultVersionTableImpl(database);
			RecordEventListenerManager.initListener(instance);
			return instance;
		} catch (Exception ex) {
			ServiceLogger.logError(1640001, TABLE_NAME, 1);
			ServiceLogger.logError(ex, 1);
		}
		return null;
	}

	private ResultVersionTableImpl(Database database) throws InstantiationException, SQLException {
		super(database, TABLE_NAME, FIELD_NAMES);
		// The fields must be appended in FIELD_NAMES order, so the columns added by
		// appendResultColumns have to be creator through reportAmount's predecessors, index 4 to
		// 19; fill and getExternalDataPath address values by those positions.
		super.append(new FieldImpl(getName(), FIELD_NAMES[0], JDBCType.INTEGER, 0, 7, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[1], JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[2], JDBCType.VARCHAR, 256, 0, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[3], JDBCType.INTEGER, 0, 1, 0));
		appendResultColumns();
		super.append(new FieldImpl(getName(), FIELD_NAMES[20], JDBCType.VARCHAR, 512, 0, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[21], JDBCType.INTEGER, 0, 1, 0));
		open(database);

		// The id sequence starts past every stored id.
		Number maxID = super.queryMaxValue(FIELD_NAMES[0], null, true);
		// An empty table yields Integer.MIN_VALUE, which starts the sequence at 0; with a highest
		// stored id of 41 the next id is 42.
		adapter.setID(this, fields(FIELD_NAMES[0]), maxID.intValue() == Integer.MIN_VALUE ? 0 : maxID.intValue() + 1);

		resultDetailTable = new ResultDetailTable(database);
	}

	public ResultDetailTable getResultDetailTable() {
		return resultDetailTable;
	}

	/**
	 * Adds the next version of the result node and returns its number; -1 on an error.
	 */
	public synchronized int addRecord(String versionName, int resourceID, String creator,
			long createdTime, String modifier, long modifiedTime, int catalogVerNum,
			int catalogResNum, int reportVerNum, int reportResNum, String paramFile,
			String resultFile, long resultFormats, int launchType, String taskID,
			long expirationTime, boolean expire, int expireationMethod, String specifiedFolder,
			int reportAmount) {
		// The version number is the resource's highest versionNumber plus one, for example 4 after
		// versions 1, 2 and 3, or 1 for a resource with no versions; the method lock keeps two
		// adds in this object from getting the same number.
		ResultVersionRecord record = new ResultVersionRecord(nextVersionID(resourceID),
				versionName, resourceID, creator, createdTime, modifier, modifiedTime,
				catalogVerNum, catalogResNum, reportVerNum, reportResNum, paramFile, resultFile,
				resultFormats, launchType, taskID, expirationTime, expire, expireationMethod,
				specifiedFolder);
		record.setReportAmount(reportAmount);
		FieldValue[] values = super.fields().values();
		fill(values, record);
		try {
			// Column 0 is filled here and not in fill, because updateRecord must leave the id
			// unchanged.
			values[0].setValue(new Integer(adapter.getID(this, fields(FIELD_NAMES[0]))));
			super.insert(values);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return -1;
		}
		// The event fires only after the insert succeeds; a failed insert returns -1 with no
		// event.
		fireEvent(RecordEventType.inserted, record, record.getResultFile());
		return record.getVersionID();
	}

	/**
	 * The version; an empty record when there is none.
	 */
	public synchronized Object getRecord(int versionID, int resourceID) {
		// where() binds resourceID first and versionNumber second, which is the order in which
		// version() adds the parameters.
		Vector records = select(where(), version(resourceID, versionID));
		// Returns an empty record rather than null so callers such as updateRecord can read its
		// fields without a null check.
		return records.size() == 0 ? new ResultVersionRecord() : records.elementAt(0);
	}

	public synchronized boolean delRecord(int versionID, int resourceID) {
		// The rows are read before they are deleted so the deleted events can carry each row's
		// result file.
		Vector records = select(where(), version(resourceID, versionID));
		try {
			int cnt = super.delete(where(), version(resourceID, versionID));
			// The detail rows are removed even when no version row matched, and the events below
			// fire only if neither delete threw.
			resultDetailTable.delRecord(versionID, resourceID);
			for (int i = 0; i < records.size(); i++) {
				ResultVersionRecord record = (ResultVersionRecord) records.elementAt(i);
				fireEvent(RecordEventType.deleted, record, record.getResultFile());
			}
			return cnt > 0;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	public synchronized boolean delRecords(int resourceID) {
		Vector records = getAllRecords(resourceID);
		try {
			// Removes every version of the resource in one statement; the records read above
			// supply one deleted event each.
			int cnt = super.delete("WHERE " + fields(3).getName() + "=?", resource(resourceID));
			resultDetailTable.delRecords(resourceID);
			for (int i = 0; i < records.size(); i++) {
				ResultVersionRecord record = (ResultVersionRecord) records.elementAt(i);
				fireEvent(RecordEventType.deleted, record, record.getResultFile());
			}
			return cnt > 0;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * The versions of the result node, by version number.
	 */
	public synchronized Vector getAllRecords(int resourceID) {
		// Ascending versionNumber order is what getLatestVerRec and getEarliestVerRec rely on when
		// they take the last and first element.
		return select("WHERE " + fields(3).getName() + "=? ORDER BY " + fields(1).getName(), resource(resourceID));
	}

	public synchronized boolean updateRecord(Object rec) {
		ResultVersionRecord record = (ResultVersionRecord) rec;
		// When the version is not stored, old is the empty record, whose result file is expected
		// to be null, so no file events fire below.
		ResultVersionRecord old = (ResultVersionRecord) getRecord(record.getVersionID(), record.getResourceID());
		FieldValue[] all = super.fields().values();
		fill(all, record);
		// Dropping column 0 shifts every value down one place, so the update sets versionNumber
		// through reportAmount and never rewrites the id.
		FieldValue[] values = new FieldValue[all.length - 1];
		System.arraycopy(all, 1, values, 0, values.length);
		try {
			int cnt = super.update(values, where(), version(record.getResourceID(), record.getVersionID()));
			String oldFile = old.getResultFile();
			String newFile = record.getResultFile();
			// Events fire only when the result file changed: a deleted event for the old file,
			// then an inserted event for the new one. An unchanged file fires nothing.
			if (oldFile != null && !oldFile.equals(newFile)) {
				fireEvent(RecordEventType.deleted, old, oldFile);
				fireEvent(RecordEventType.inserted, record, newFile);
			}
			return cnt > 0;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * The version with the highest number; null when there is none.
	 */
	public synchronized Object getLatestVerRec(int resourceID) {
		Vector records = getAllRecords(resourceID);
		return records.size() == 0 ? null : records.lastElement();
	}

	/**
	 * The version with the lowest number; null when there is none.
	 */
	public synchronized Object getEarliestVerRec(int resourceID) {
		Vector records = getAllRecords(resourceID);
		return records.size() == 0 ? null : records.firstElement();
	}

	/**
	 * Each element is an Integer version number, in ascending order.
	 */
	public synchronized Vector getVersionNumbers(int resourceID) {
		Vector records = getAllRecords(resourceID);
		Vector numbers = new Vector();
		for (int i = 0; i < records.size(); i++)
			numbers.addElement(new Integer(((ResultVersionRecord) records.elementAt(i)).getVersionID()));
		return numbers;
	}

	public synchronized int getVersionAmount(int resourceID) {
		try {
			int count = super.queryCountValue(FIELD_NAMES[0], "WHERE " + fields(3).getName() + "=?",
					resource(resourceID), true);
			// A negative count from the query is reported as 0, as is a failed query.
			return count < 0 ? 0 : count;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}

	public synchronized boolean delEarliestVersion(int resourceID) {
		ResultVersionRecord record = (ResultVersionRecord) getEarliestVerRec(resourceID);
		// The delete is attempted only when an earliest version exists, so an empty resource gives
		// false.
		return record != null && delRecord(record.getVersionID(), resourceID);
	}

	/**
	 * True when a version was made by the task.
	 */
	public synchronized boolean hasResultWithTaskID(String taskID) {
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		parameters.add(FIELD_NAMES[16], taskID, Types.VARCHAR);
		try {
			// taskID is compared as VARCHAR, and any matching row, from any resource, gives true.
			return super.queryCountValue(FIELD_NAMES[0], "WHERE " + fields(16).getName() + "=?", parameters, true) > 0;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * The versions made from the report node.
	 */
	public synchronized Vector getRecordsByReport(int reportResNum) {
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		// The number is bound as a string with an INTEGER type, the same way resource() binds
		// resourceID.
		parameters.add(FIELD_NAMES[11], String.valueOf(reportResNum), Types.INTEGER);
		return select("WHERE " + fields(11).getName() + "=?", parameters);
	}

	/**
	 * Releases what the table keeps in memory.
	 */
	public void clearMem() {
		// After this, getResultDetailTable returns null.
		resultDetailTable = null;
	}

	/**
	 * The folder of the result file of the row.
	 */
	public String getExternalDataPath(FieldValue[] values) {
		// Index 13 is resultFile. With a history folder "/hist", "r/a.rst" gives "/hist/r",
		// "/x/y.rst" gives "/x", and an empty or null name gives "/hist/".
		String fName = (String) values[13].getValue();
		String histDir = getHistDir();
		if (!histDir.endsWith(File.separator))
			histDir += File.separator;
		if (fName == null || fName.length() == 0)
			return histDir;
		File file = new File(fName);
		if (!file.isAbsolute())
			file = new File(histDir + fName);
		String parent = file.getParent();
		return parent == null ? histDir : parent;
	}

	private void fill(FieldValue[] values, ResultVersionRecord record) {
		values[1].setValue(new Integer(record.getVersionID()));
		values[2].setValue(record.getVersionName());
		values[3].setValue(new Integer(record.getResourceID()));
		fillResult(values, record);
		values[20].setValue(record.getSpecifiedFolder());
		values[21].setValue(new Integer(record.getReportAmount()));
	}

	/**
	 * The values are read in FIELD_NAMES order from versionNumber on, matching the constructor
	 * arguments used in addRecord, and reportAmount is set separately as there.
	 */
	protected ResultVersionRecord readRecord(Recordset rs) throws SQLException {
		ResultVersionRecord record = new ResultVersionRecord(rs.getInt(1), rs.getString(2),
				rs.getInt(3), rs.getString(4), rs.getLong(5), rs.getString(6), rs.getLong(7),
				rs.getInt(8), rs.getInt(9), rs.getInt(10), rs.getInt(11), rs.getString(12),
				rs.getString(13), rs.getLong(14), rs.getInt(15), rs.getString(16),
				rs.getLong(17), rs.getBoolean(18), rs.getInt(19), rs.getString(20));
		record.setReportAmount(rs.getInt(21));
		return record;
	}

	private synchronized int nextVersionID(int resourceID) {
		Number maxValue = null;
		try {
			maxValue = super.queryMaxValue(FIELD_NAMES[1], "WHERE " + fields(3).getName() + "=?",
					resource(resourceID), true);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		// A failed query, no rows or a maximum of 0 or less all start the resource at version 1.
		return (maxValue == null || maxValue.intValue() <= 0) ? 1 : maxValue.intValue() + 1;
	}

	private String where() {
		return "WHERE " + fields(3).getName() + "=? AND " + fields(1).getName() + "=?";
	}

	/**
	 * The resource parameter is added before the version parameter to match the placeholder order
	 * of where().
	 */
	private ParameterMetaInfo version(int resourceID, int versionID) {
		ParameterMetaInfo parameters = resource(resourceID);
		parameters.add(FIELD_NAMES[1], String.valueOf(versionID), Types.INTEGER);
		return parameters;
	}

	private ParameterMetaInfo resource(int resourceID) {
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		parameters.add(FIELD_NAMES[3], String.valueOf(resourceID), Types.INTEGER);
		return parameters;
	}
}
