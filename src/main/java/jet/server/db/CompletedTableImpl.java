/*
 * Stores completed task runs in a database table through the TableImpl base. A nested PublishTable
 * holds key/value publish records linked by record ID. The constructor defines 22 columns, creates
 * both tables when the database lacks them and registers them with it. Every addRecord overload
 * ends in the synchronized 21-argument one, which numbers the row and writes it and then its
 * publish records. Removals delete the run and then its publish rows. All reads go through select,
 * which orders by id descending and maps rows to CompletedTaskRecordImpl objects.
 */
package jet.server.db;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.api.CompletedTaskRecord;
import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.intf.jrs.SchedulingService;
import jet.server.jrc.quartz.JRSchedulingServiceQuartzImpl;
import jet.server.log.ServiceLogger;

/**
 * Table COMPLETEDTABLE_4: the task runs of a realm that have completed, newest first; the publish
 * records of a run are kept in table COMPLETEDPUBLISHTABLE_2 under the record id of the run.
 */
public class CompletedTableImpl extends TableImpl implements Table, CompletedTable {

	public static final String TABLE_NAME = "COMPLETEDTABLE_4";

	public static final String PUBLISH_TABLE_NAME = "COMPLETEDPUBLISHTABLE_2";

	/**
	 * The column order fixes the indexes used below.
	 */
	static final String[] COLUMNS = { "id", "recordId", "taskId", "taskClass", "catFile",
			"rptFile", "paramFile", "resultFile", "error", "engMsg", "submitter",
			"completedTime", "formatExists", "formatSuccessful", "versionId", "launchType",
			"successful", "instanceId", "isMissed", "triggers", "triggersLogic", "reportSheets" };

	static final String[] PUBLISH_COLUMNS = { "recordId", "publishKey", "publishValue" };

	private PublishTable publishTable;

	private String historyDir = ".";

	/**
	 * Null until setSchedulingService is called; addRecord then skips the last-success update.
	 */
	private SchedulingService schedulingService = null;

	/**
	 * Returns null when the table can not be opened; the error is logged.
	 */
	public static CompletedTableImpl newInstance(Database database, UpdateDetailsTable details) {
		// Any failure, including an SQL error while creating a table, is logged twice, first with
		// the table name and then the exception itself, and the caller gets null.
		try {
			return new CompletedTableImpl(database);
		} catch (Exception e) {
			ServiceLogger.logError(1640001, TABLE_NAME, 1);
			ServiceLogger.logError(e, 1);
			return null;
		}
	}

	private CompletedTableImpl(Database database) throws InstantiationException, SQLException {
		super(database, TABLE_NAME);
		// Fields are appended in COLUMNS order, so values[i] and fields(i) below refer to
		// COLUMNS[i].
		super.append(new FieldImpl(getName(), COLUMNS[0], JDBCType.INTEGER, 0, 9, 0));
		super.append(new FieldImpl(getName(), COLUMNS[1], JDBCType.VARCHAR, 128, 1, 0));
		super.append(new FieldImpl(getName(), COLUMNS[2], JDBCType.VARCHAR, 128, 0, 0));
		super.append(new FieldImpl(getName(), COLUMNS[3], JDBCType.VARCHAR, 256, 0, 0));
		super.append(new FieldImpl(getName(), COLUMNS[4], JDBCType.VARCHAR, 512, 0, 0));
		super.append(new FieldImpl(getName(), COLUMNS[5], JDBCType.VARCHAR, 512, 0, 0));
		super.append(new FieldImpl(getName(), COLUMNS[6], JDBCType.VARCHAR, 512, 0, 0));
		super.append(new FieldImpl(getName(), COLUMNS[7], JDBCType.LONGVARCHAR, 0, 0, 0));
		super.append(new FieldImpl(getName(), COLUMNS[8], JDBCType.LONGVARCHAR, 0, 0, 0));
		super.append(new FieldImpl(getName(), COLUMNS[9], JDBCType.VARCHAR, 512, 0, 0));
		super.append(new FieldImpl(getName(), COLUMNS[10], JDBCType.VARCHAR, 256, 0, 0));
		super.append(new FieldImpl(getName(), COLUMNS[11], JDBCType.BIGINT, 0, 1, 0));
		super.append(new FieldImpl(getName(), COLUMNS[12], JDBCType.BIGINT, 0, 1, 0));
		super.append(new FieldImpl(getName(), COLUMNS[13], JDBCType.BIGINT, 0, 1, 0));
		super.append(new FieldImpl(getName(), COLUMNS[14], JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(getName(), COLUMNS[15], JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(getName(), COLUMNS[16], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(getName(), COLUMNS[17], JDBCType.VARCHAR, 256, 0, 0));
		super.append(new FieldImpl(getName(), COLUMNS[18], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(getName(), COLUMNS[19], JDBCType.LONGVARCHAR, 0, 0, 0));
		super.append(new FieldImpl(getName(), COLUMNS[20], JDBCType.VARCHAR, 256, 0, 0));
		super.append(new FieldImpl(getName(), COLUMNS[21], JDBCType.LONGVARCHAR, 0, 0, 0));
		// The table is created only when it is missing from the database's table list; otherwise
		// the existing one is used.
		if (!database.tables().contains(super.getName()))
			adapter.createTable(this);
		((DatabaseImpl) database).append(this);
		publishTable = new PublishTable(database);
	}

	public void setHistoryDir(String dir) {
		this.historyDir = dir;
	}

	public void setSchedulingService(SchedulingService schedulingService) {
		this.schedulingService = schedulingService;
	}

	/**
	 * The publish table is closed before the main one.
	 */
	public void close() {
		publishTable.close();
		super.close();
	}

	public void addRecord(String taskID, String rptcat, String rptname, String paramfile,
			String results, Date isstime, String user, boolean success, long[] reportformat,
			String errmsg, String engine, int version, String recordID, int launchType,
			String engMsg) throws RemoteException {
		// The instance ID, missed flag, trigger data, properties and sheets are passed on as null
		// or false.
		addRecord(taskID, rptcat, rptname, paramfile, results, isstime, user, success,
				reportformat, errmsg, engine, version, recordID, launchType, engMsg, null, false,
				null, null, null, null);
	}

	public void addRecord(String taskID, String rptcat, String rptname, String paramfile,
			String results, Date isstime, String user, boolean success, long[] reportformat,
			String errmsg, String engine, int version, String recordID, int launchType,
			String engMsg, String instanceid) throws RemoteException {
		addRecord(taskID, rptcat, rptname, paramfile, results, isstime, user, success,
				reportformat, errmsg, engine, version, recordID, launchType, engMsg, instanceid,
				false, null, null, null, null);
	}

	/**
	 * The values are kept as publish records of the run, under their positions.
	 */
	public void addRecord(String taskID, String rptcat, String rptname, String paramfile,
			String results, Date isstime, String user, boolean success, long[] reportformat,
			String errmsg, String engine, int version, String recordID, int launchType,
			String engMsg, String instanceid, boolean option, Vector values) throws RemoteException {
		// A Vector [a, null, c] gives properties {0=a, 2=c}: each non-null element is keyed by its
		// index and nulls are skipped. A null Vector gives no publish records.
		Hashtable properties = null;
		if (values != null) {
			properties = new Hashtable();
			for (int i = 0; i < values.size(); i++) {
				if (values.elementAt(i) != null)
					properties.put(String.valueOf(i), values.elementAt(i));
			}
		}
		addRecord(taskID, rptcat, rptname, paramfile, results, isstime, user, success,
				reportformat, errmsg, engine, version, recordID, launchType, engMsg, instanceid,
				option, null, null, properties, null);
	}

	/**
	 * @param option whether the run was a missed one
	 * @param firstInfo the triggers of the task
	 * @param secondInfo the logic of its triggers
	 * @param properties the publish records of the run
	 * @param thirdInfo the report sheets run
	 */
	public synchronized void addRecord(String taskID, String rptcat, String rptname,
			String paramfile, String results, Date isstime, String user, boolean success,
			long[] reportformat, String errmsg, String engine, int version, String recordID,
			int launchType, String engMsg, String instanceid, boolean option, String firstInfo,
			String secondInfo, Hashtable properties, String thirdInfo) throws RemoteException {
		// The Quartz scheduler is told of the success before the row is written, so it is updated
		// even when the insert then fails.
		if (schedulingService instanceof JRSchedulingServiceQuartzImpl)
			((JRSchedulingServiceQuartzImpl) schedulingService).setLastSuccess(taskID, success);
		// synchronized keeps nextID and the insert together, so two adds through this object
		// cannot take the same maximum id.
		FieldValue[] values = super.fields().values();
		try {
			values[0].setValue(new Integer(nextID()));
			values[1].setValue(recordID);
			values[2].setValue(taskID);
			values[3].setValue(engine);
			values[4].setValue(rptcat);
			values[5].setValue(rptname);
			values[6].setValue(paramfile);
			values[7].setValue(results);
			values[8].setValue(errmsg);
			values[9].setValue(engMsg);
			values[10].setValue(user);
			// A null issue time is stored as the current time in milliseconds.
			values[11].setValue(new Long(isstime == null ? System.currentTimeMillis() : isstime.getTime()));
			// A non-null reportformat needs at least two elements: [0] goes to formatExists and
			// [1] to formatSuccessful. A null array stores 0 in both.
			values[12].setValue(new Long(reportformat == null ? 0 : reportformat[0]));
			values[13].setValue(new Long(reportformat == null ? 0 : reportformat[1]));
			values[14].setValue(new Integer(version));
			values[15].setValue(new Integer(launchType));
			values[16].setValue(new Boolean(success));
			values[17].setValue(instanceid);
			values[18].setValue(new Boolean(option));
			values[19].setValue(firstInfo);
			values[20].setValue(secondInfo);
			values[21].setValue(thirdInfo);
			super.insert(values);
			// Publish records are written after the row, each under recordID, with key and value
			// turned to text by String.valueOf.
			if (properties != null) {
				for (Enumeration e = properties.keys(); e.hasMoreElements();) {
					Object key = e.nextElement();
					publishTable.add(recordID, String.valueOf(key), String.valueOf(properties.get(key)));
				}
			}
		} catch (SQLException e) {
			// SQL failures reach the remote caller as a RemoteException with the message
			// FailedInsertRecord.
			throw new RemoteException("FailedInsertRecord", e);
		}
	}

	public void insertRecord(CompletedTaskRecord ctr) throws RemoteException {
		// The success info must be a JRTaskSuccessInfo; any other type makes the cast throw
		// ClassCastException, which is not turned into RemoteException.
		long[] reportformat = ((JRTaskSuccessInfo) ctr.getSuccessInfo()).getSuccessInfo().getSuccInfo();
		int version = -1;
		// A version ID that is not an integer, including null, is logged and stored as -1 instead
		// of failing the insert.
		try {
			version = Integer.parseInt(ctr.getVersionID());
		} catch (NumberFormatException e) {
			ServiceLogger.logError(e, 3);
		}
		// The task name goes into the instanceId column. The missed flag, triggers, properties and
		// sheets stay empty through the 16-argument overload.
		addRecord(ctr.getTaskID(), ctr.getCatalogFile(), ctr.getReportFile(), ctr.getParamFile(),
				ctr.getResults(), ctr.getCompletedTime(), ctr.getSubmitter(), ctr.isSuccessful(),
				reportformat, ctr.getErrorMessage(), ctr.getTaskClass(), version,
				ctr.getCompletedRecordID(), ctr.getLaunchType(), ctr.getEngineStatus(),
				ctr.getTaskName());
	}

	public synchronized boolean removeRecord(String recordID) throws RemoteException {
		try {
			// Deletes the run by recordId, then its publish records. The result is true whenever
			// no SQL error occurs, even if no row matched.
			super.delete("WHERE " + fields(1).getName() + "=?", parameter(COLUMNS[1], recordID));
			publishTable.remove(recordID);
			return true;
		} catch (SQLException e) {
			throw new RemoteException("FailedDeleteRecord", e);
		}
	}

	public boolean removeCompletedTaskRecord(String recordID) throws RemoteException {
		return removeRecord(recordID);
	}

	public synchronized boolean removeAllCompletedTaskRecord() throws RemoteException {
		try {
			// Both tables get an empty condition: the runs first, then the publish records.
			super.delete("");
			publishTable.delete("");
			return true;
		} catch (SQLException e) {
			throw new RemoteException("FailedDeleteRecord", e);
		}
	}

	/**
	 * The run of the record id; null when there is none.
	 */
	public synchronized CompletedTaskRecord getCompletedTaskRecord(String recordID) throws RemoteException {
		// Because select orders by id descending, several runs with the same record ID would
		// return the one with the highest id.
		Vector records = select("WHERE " + fields(1).getName() + "=?", parameter(COLUMNS[1], recordID));
		return records.size() == 0 ? null : (CompletedTaskRecord) records.elementAt(0);
	}

	public synchronized Vector getCompletedTaskRecordsByTaskID(String taskID) throws RemoteException {
		return select("WHERE " + fields(2).getName() + "=?", parameter(COLUMNS[2], taskID));
	}

	public synchronized Vector getCompletedTaskRecordsByReport(String rptcat, String rptname)
			throws RemoteException {
		// The two values are bound as VARCHAR in the order of the placeholders, catFile then
		// rptFile.
		ParameterMetaInfo parameters = parameter(COLUMNS[4], rptcat);
		parameters.add(COLUMNS[5], rptname, Types.VARCHAR);
		return select("WHERE " + fields(4).getName() + "=? AND " + fields(5).getName() + "=?", parameters);
	}

	public synchronized Vector getCompletedTaskRecordsByUser(String user) throws RemoteException {
		return select("WHERE " + fields(10).getName() + "=?", parameter(COLUMNS[10], user));
	}

	public synchronized Vector getAllCompletedTaskRecordsVector() throws RemoteException {
		// With null parameters select queries without a WHERE clause and returns every run, newest
		// first.
		return select(null, null);
	}

	/**
	 * Every change is written at once, so there is nothing left to commit.
	 */
	public void commit() throws RemoteException {
	}

	private int nextID() throws SQLException {
		Number max = super.queryMaxValue(COLUMNS[0], null, false);
		// A maximum equal to Integer.MIN_VALUE is taken as an empty table and starts ids at 1;
		// otherwise a maximum of 41 gives 42.
		return max.intValue() == Integer.MIN_VALUE ? 1 : max.intValue() + 1;
	}

	private ParameterMetaInfo parameter(String name, String value) {
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		parameters.add(name, value, Types.VARCHAR);
		return parameters;
	}

	private Vector select(String where, ParameterMetaInfo parameters) throws RemoteException {
		String order = " ORDER BY " + fields(0).getName() + " DESC";
		Vector records = new Vector();
		Recordset rs = null;
		try {
			// The where text is used only when parameters are given. Without them only the ORDER
			// BY clause is passed, with its leading space trimmed.
			if (parameters == null)
				rs = super.query(fields().toArray(), order.trim(), true);
			else
				rs = super.query(fields().toArray(), where + order, parameters, true);
			while (rs.next()) {
				// The indexes follow COLUMNS positions: 11 is completedTime, 16 successful, 12 and
				// 13 the two format values. The id, columns 18 to 21 and the publish records are
				// not read back.
				records.addElement(new CompletedTaskRecordImpl(rs.getString(2), rs.getString(4),
						rs.getString(5), rs.getString(6), rs.getString(7), new Date(rs.getLong(11)),
						rs.getString(10), rs.getBoolean(16), rs.getString(8), rs.getString(3),
						rs.getInt(14), rs.getString(1), rs.getInt(15), rs.getString(9),
						rs.getLong(12), rs.getLong(13), rs.getString(17)));
			}
		} catch (SQLException e) {
			throw new RemoteException("FailedSelectRecord", e);
		} finally {
			if (rs != null)
				rs.close();
		}
		return records;
	}

	/**
	 * Table COMPLETEDPUBLISHTABLE_2: the publish records of the runs.
	 */
	private static final class PublishTable extends TableImpl {

		PublishTable(Database database) throws InstantiationException, SQLException {
			super(database, PUBLISH_TABLE_NAME);
			super.append(new FieldImpl(getName(), PUBLISH_COLUMNS[0], JDBCType.VARCHAR, 128, 1, 0));
			super.append(new FieldImpl(getName(), PUBLISH_COLUMNS[1], JDBCType.VARCHAR, 256, 1, 0));
			super.append(new FieldImpl(getName(), PUBLISH_COLUMNS[2], JDBCType.LONGVARCHAR, 0, 0, 0));
			if (!database.tables().contains(super.getName()))
				adapter.createTable(this);
			((DatabaseImpl) database).append(this);
		}

		/**
		 * Values are set in PUBLISH_COLUMNS order: record ID, key, then value.
		 */
		void add(String recordID, String key, String value) throws SQLException {
			FieldValue[] values = fields().values();
			values[0].setValue(recordID);
			values[1].setValue(key);
			values[2].setValue(value);
			insert(values);
		}

		/**
		 * Deletes every publish row of the record ID, whatever its key.
		 */
		void remove(String recordID) throws SQLException {
			ParameterMetaInfo parameters = new ParameterMetaInfo();
			parameters.add(PUBLISH_COLUMNS[0], recordID, Types.VARCHAR);
			delete("WHERE " + fields(0).getName() + "=?", parameters);
		}
	}
}
