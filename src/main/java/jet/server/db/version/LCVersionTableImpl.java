/*
 * Keeps one row per resource version in a nine-column table, creating it on first use and seeding
 * its ID counter from the highest stored id. addRecord gives each new version the next number for
 * its resource inside a lock keyed by the table name, and stores the version's file path relative
 * to the history directory. Read methods rebuild LCVersionRecord objects from rows; deletes,
 * inserts and path changes notify the registered listeners with the relative path. Every public
 * data method is synchronized on the instance, and database errors are logged and turned into -1,
 * false, null, an empty record or an empty Vector.
 */
package jet.server.db.version;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.server.ServerEnv;
import jet.server.api.db.Database;
import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.db.core.trans.ExecuteCallback;
import jet.server.db.core.trans.LockException;
import jet.server.db.event.RecordEventListener;
import jet.server.db.event.RecordEventListenerManager;
import jet.server.db.event.RecordEventType;
import jet.server.db.event.VersionRecordEvent;
import jet.server.intf.version.LCVersionTable;
import jet.server.log.ServiceLogger;

public class LCVersionTableImpl extends TableImpl implements Table, LCVersionTable {

	public static String TABLE_NAME = "LCVERSION_1";

	/**
	 * Order matches the order fields are appended in the constructor, so index i in fields(i) and
	 * values()[i] always means columnNames[i]; index 8 is the id column, which updateRecord leaves
	 * out.
	 */
	private static final String[] columnNames = { "versionNumber", "versionName",
			"resourceID", "creator", "createdTime", "modifier", "modifiedTime", "lcFile", "id" };

	/**
	 * Listeners are attached only after construction succeeds; any exception is logged with the
	 * table name and null is returned, so callers must check for null.
	 */
	public static LCVersionTableImpl newInstance(Database database, UpdateDetailsTable detailsTable) {
		try {
			LCVersionTableImpl versionTable = new LCVersionTableImpl(database, detailsTable);
			RecordEventListenerManager.initListener(versionTable);
			return versionTable;
		} catch (Exception ex) {
			ServiceLogger.logError(1640001, TABLE_NAME, 1);
			ServiceLogger.logError(ex, 1);
		}
		return null;
	}

	private LCVersionTableImpl(Database db, UpdateDetailsTable detailsTable)
			throws InstantiationException, SQLException {
		// Append order fixes the positions that every other method addresses by index; reordering
		// these calls would shift each fields(i) and values()[i] lookup.
		super(db, TABLE_NAME);
		super.append(new FieldImpl(this.getName(), columnNames[0],
				JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(this.getName(), columnNames[1],
				JDBCType.VARCHAR, 128, 0, 0));
		super.append(new FieldImpl(this.getName(), columnNames[2],
				JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(this.getName(), columnNames[3],
				JDBCType.VARCHAR, 128, 0, 0));
		super.append(new FieldImpl(this.getName(), columnNames[4],
				JDBCType.BIGINT, 0, 1, 0));
		super.append(new FieldImpl(this.getName(), columnNames[5],
				JDBCType.VARCHAR, 128, 0, 0));
		super.append(new FieldImpl(this.getName(), columnNames[6],
				JDBCType.BIGINT, 0, 1, 0));
		super.append(new FieldImpl(this.getName(), columnNames[7],
				JDBCType.VARCHAR, 512, 1, 0));
		super.append(new FieldImpl(this.getName(), columnNames[8],
				JDBCType.BIGINT, 0, 7, 0));

		// The physical table is created only when the database does not already list it, so
		// existing rows survive a restart.
		if (!db.tables().contains(super.getName())) {
			adapter.createTable(this);
		}

		((DatabaseImpl) db).append(this);

		// Seeds the ID generator one past the highest stored id, for example 42 when the highest
		// is 41; an empty table gives -1 from maxId and so a seed of 0, and a failure here is only
		// logged.
		try {
			adapter.setID(this, this.fields(columnNames[8]), maxId() + 1);
		} catch (SQLException ex) {
			ServiceLogger.logError(ex);
		}

	}


	/**
	 * Modifier is stored empty and modified time as 0 for a new version; returns the assigned
	 * version number, or -1 when the insert or the lock fails.
	 */
	public synchronized int addRecord(String verName, int recId, String creator, long crtTime, String lcFile) {
		// Declared final because the callback below writes the version number into this same array
		// before inserting it.
		final FieldValue[] fields = super.fields().values();
		fields[1].setValue(verName);
		fields[2].setValue(new Integer(recId));
		fields[3].setValue(creator);
		fields[4].setValue(new Long(crtTime));
		fields[5].setValue("");
		fields[6].setValue(0);
		// The same relative string is stored and sent with the inserted event.
		String relLcFile = toRelativePath(lcFile, getHistDir());
		fields[7].setValue(relLcFile);
		// currentId falls back to 1 if the adapter cannot return the current ID.
		fields[8].setValue(new Integer(currentId()));
		try {
			// Reading the current maximum and inserting happen inside one executeInLock call keyed
			// by the table name, so the number chosen and the row written go together; the
			// callback's Integer result is unboxed here.
			int verNo = (Integer)((DatabaseImpl)super.getDatabase()).getTransExecutor().executeInLock(TABLE_NAME, new ExecuteCallback() {
				public Object execute(Connection conn) throws SQLException {
					int verNo = nextVersionNumber(recId);
					fields[0].setValue(verNo);
					insert(fields);
					return verNo;
				}
			});
			// The event record carries only the version number; its other fields stay at their
			// defaults.
			LCVersionRecord record = new LCVersionRecord();
			record.setVersionID(verNo);
			fireEvent(RecordEventType.inserted, record, relLcFile);
			return verNo;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return -1;
		} catch (LockException e) {
			ServiceLogger.logError(e);
			return -1;
		}
	}

	/**
	 * Matches on both version number and resource id; when no row matches, the returned record is
	 * not null but has default fields, so its version number is 0 and its file path null.
	 */
	public synchronized LCVersionRecord getRecord(int verNo, int recId) {
		LCVersionRecord record = new LCVersionRecord();
		Recordset rs = null;
		ParameterMetaInfo info = new ParameterMetaInfo();
		try {
			info.add(super.fields(0).getName(), String.valueOf(verNo), java.sql.Types.INTEGER);
			info.add(super.fields(2).getName(), String.valueOf(recId), java.sql.Types.INTEGER);
			String condition = "WHERE " + super.fields(0).getName() + "=?"
					+ " AND " + super.fields(2).getName() + "=?";
			rs = super.query(fields().toArray(), condition, info, true);
			if (rs.next()) {
				record.setVersionID(rs.getInt(columnNames[0]));
				record.setVersionName(rs.getString(columnNames[1]));
				record.setResourceID(rs.getInt(columnNames[2]));
				record.setCreator(rs.getString(columnNames[3]));
				record.setCreatedTime(rs.getLong(columnNames[4]));
				record.setModifier(rs.getString(columnNames[5]));
				record.setModifiedTime(rs.getLong(columnNames[6]));
				// The file path is returned in its stored, relative form.
				record.setLcFile(rs.getString(columnNames[7]));
			}
		} catch (SQLException ex) {
			ServiceLogger.logError(ex);
		} finally {
			// The recordset is closed in every case, including after a query failure.
			try {
				if (rs != null)
					rs.close();
				rs = null;
			} catch (Exception ex) {
				ServiceLogger.logError(ex);
			}
		}
		return record;
	}

	/**
	 * The record is read before the delete so the deleted event can name the stored file; the
	 * event fires after the delete call whether or not a row was removed, and true is returned
	 * only when at least one row was deleted.
	 */
	public synchronized boolean delRecord(int verNo, int recId) {
		LCVersionRecord r = getRecord(verNo, recId);
		try {
			int updates = 0;
			StringBuffer buf = new StringBuffer();
			ParameterMetaInfo info = new ParameterMetaInfo();
			info.add(super.fields(2).getName(), String.valueOf(recId), java.sql.Types.INTEGER);
			buf.append(" WHERE ").append(super.fields(2).getName()).append("=?");
			info.add(super.fields(0).getName(), String.valueOf(verNo), java.sql.Types.INTEGER);
			buf.append(" AND ").append(super.fields(0).getName()).append("=?");
			updates = super.delete(buf.toString(), info);
			fireEvent(RecordEventType.deleted, r, r.getLcFile());
			return updates > 0;
		} catch (SQLException ex) {
			ServiceLogger.logError(ex);
		}
		return false;
	}

	/**
	 * All records of the resource are collected first, because after the delete their file paths
	 * can no longer be read; one deleted event then fires per collected record.
	 */
	public synchronized boolean delRecords(int recId) {
		Vector records = getAllRecords(recId);
		try {
			int updates = 0;
			StringBuffer buf = new StringBuffer();
			ParameterMetaInfo info = new ParameterMetaInfo();
			info.add(super.fields(2).getName(), String.valueOf(recId), java.sql.Types.INTEGER);
			buf.append(" WHERE ").append(super.fields(2).getName()).append("=?");
			updates = super.delete(buf.toString(), info);
			Iterator iter = records.iterator();
			while (iter.hasNext()) {
				LCVersionRecord r = (LCVersionRecord) iter.next();
				fireEvent(RecordEventType.deleted, r, r.getLcFile());
			}
			return updates > 0;
		} catch (SQLException ex) {
			ServiceLogger.logError(ex);
		}
		return false;
	}

	/**
	 * The condition adds no ordering, so the order of the returned records depends on the
	 * database; an empty Vector means no rows or a query failure.
	 */
	public synchronized Vector getAllRecords(int recId) {
		Vector allRecords = new Vector();
		Recordset rs = null;
		ParameterMetaInfo info = new ParameterMetaInfo();
		try {
			info.add(super.fields(2).getName(), String.valueOf(recId), java.sql.Types.INTEGER);
			String condition = "WHERE " + super.fields(2).getName() + "=?";
			rs = super.query(fields().toArray(), condition, info, true);
			LCVersionRecord record;
			while (rs.next()) {
				record = new LCVersionRecord();
				record.setVersionID(rs.getInt(columnNames[0]));
				record.setVersionName(rs.getString(columnNames[1]));
				record.setResourceID(rs.getInt(columnNames[2]));
				record.setCreator(rs.getString(columnNames[3]));
				record.setCreatedTime(rs.getLong(columnNames[4]));
				record.setModifier(rs.getString(columnNames[5]));
				record.setModifiedTime(rs.getLong(columnNames[6]));
				record.setLcFile(rs.getString(columnNames[7]));
				allRecords.add(record);
			}
		} catch (SQLException ex) {
			ServiceLogger.logError(ex);
		} finally {
			try {
				if (rs != null)
					rs.close();
				rs = null;
			} catch (Exception ex) {
				ServiceLogger.logError(ex);
			}
		}
		return allRecords;
	}

	/**
	 * Returns the next version number of a resource, starting at 1.
	 * 
	 * @param recId
	 *            resource id
	 * @return next version number
	 */
	private synchronized int nextVersionNumber(int recId) {
		// Called from inside addRecord's lock; for example a stored maximum of 3 gives 4, while no
		// rows, a null result or a query error gives 1.
		Number versionNumber = null;
		try {
			StringBuffer buf = new StringBuffer();
			ParameterMetaInfo info = new ParameterMetaInfo();
			info.add(super.fields(2).getName(), String.valueOf(recId), java.sql.Types.INTEGER);
			buf.append(" WHERE ").append(super.fields(2).getName()).append("=?");
			versionNumber = super.queryMaxValue(columnNames[0], buf.toString(),
					info, true);
		} catch (SQLException ex) {
			ServiceLogger.logError(ex);
		}
		if (versionNumber != null && versionNumber.intValue() > 0) {
			return versionNumber.intValue() + 1;
		} else
			return 1;
	}

	/**
	 * Copies every value except the last, so the id column is never written; version number and
	 * resource id form the WHERE clause and therefore choose which row changes rather than being
	 * changed.
	 */
	public synchronized boolean updateRecord(LCVersionRecord record) {
		final FieldValue[] tmp_fields = super.fields().values();
		FieldValue[] fields = new FieldValue[tmp_fields.length - 1];
		for (int i = 0; i < tmp_fields.length - 1; i++) {
			fields[i] = tmp_fields[i];
		}
		fields[0].setValue(new Integer(record.getVersionID()));
		// Only the version name goes through the adapter's formatValue before storing.
		fields[1].setValue(adapter.formatValue(record.getVersionName()));
		fields[2].setValue(new Integer(record.getResourceID()));
		fields[3].setValue(record.getCreator());
		fields[4].setValue(new Long(record.getCreatedTime()));
		fields[5].setValue(record.getModifier());
		fields[6].setValue(new Long(record.getModifiedTime()));
		// The path is stored relative to the history directory, the same form addRecord uses.
		fields[7].setValue(toRelativePath(record.getLcFile(), getHistDir()));

		ParameterMetaInfo info = new ParameterMetaInfo();
		info.add(super.fields(0).getName(), String.valueOf(record.getVersionID()), java.sql.Types.INTEGER);
		info.add(super.fields(2).getName(), String.valueOf(record.getResourceID()), java.sql.Types.INTEGER);
		String condition = " WHERE " + super.fields(0).getName() + "=?"
				+ " AND " + super.fields(2).getName() + "=?";

		int update = 0;
		try {
			LCVersionRecord oldRecord = null;
			// The record is read before the update, so it still holds the old path.
			oldRecord = getRecord(record.getVersionID(), record.getResourceID());
			update = super.update(fields, condition, info);
			// The relative form is recomputed so it compares like with like against the stored old
			// path; if no old row existed, oldFile is null, the comparison fails and both events
			// fire.
			String newFile = toRelativePath(record.getLcFile(), getHistDir());
			String oldFile = oldRecord.getLcFile();
			// When the paths differ, a deleted event fires with the old file and an inserted event
			// with the new file.
			if (!newFile.equals(oldFile)) {
				fireEvent(RecordEventType.deleted, record, oldFile);
				fireEvent(RecordEventType.inserted, record, newFile);
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
		return update > 0;
	}

	/**
	 * Looks up the highest version number of the resource and loads that row; null is returned
	 * only when the maximum query gives no value.
	 */
	public synchronized LCVersionRecord getLatestVerRec(int recId) {
		Number maxNo = null;
		try {
			StringBuffer buf = new StringBuffer();
			ParameterMetaInfo info = new ParameterMetaInfo();
			info.add(super.fields(2).getName(), String.valueOf(recId), java.sql.Types.INTEGER);
			buf.append(" WHERE ").append(super.fields(columnNames[2]).getName()).append("=?");

			maxNo = super.queryMaxValue(columnNames[0], buf.toString(), info, true);
		} catch (SQLException ex) {
			ServiceLogger.logError(ex);
		}
		if (maxNo != null) {
			return getRecord(maxNo.intValue(), recId);
		}
		return null;
	}

	/**
	 * Same as getLatestVerRec but with the lowest version number.
	 */
	public synchronized LCVersionRecord getEarliestVerRec(int recId) {
		Number minNo = null;
		try {
			StringBuffer buf = new StringBuffer();
			ParameterMetaInfo info = new ParameterMetaInfo();
			info.add(super.fields(2).getName(), String.valueOf(recId), java.sql.Types.INTEGER);
			buf.append(" WHERE ").append(super.fields(columnNames[2]).getName()).append("=?");

			minNo = super.queryMinValue(columnNames[0], buf.toString(), info, true);
		} catch (SQLException ex) {
			ServiceLogger.logError(ex);
		}
		if (minNo != null) {
			return getRecord(minNo.intValue(), recId);
		}
		return null;
	}

	/**
	 * Queries only the version-number column and returns its values as Integer objects.
	 */
	public synchronized Vector getVersionNumbers(int recId) {
		Vector versionNumbers = new Vector();
		Field[] fields = new Field[1];
		fields[0] = fields(columnNames[0]);
		Recordset rs = null;
		ParameterMetaInfo info = new ParameterMetaInfo();
		try {
			info.add(super.fields(2).getName(), String.valueOf(recId), java.sql.Types.INTEGER);
			String condition = "WHERE " + super.fields(2).getName() + "=?";
			rs = super.query(fields, condition, info, true);
			while (rs.next()) {
				versionNumbers.addElement(new Integer(rs.getInt(columnNames[0])));
			}
		} catch (SQLException ex) {
			ServiceLogger.logError(ex);
		} finally {
			try {
				rs.close();
				rs = null;
			} catch (Exception ex) {
				ServiceLogger.logError(ex);
			}
		}
		return versionNumbers;
	}

	/**
	 * Returns 0 when the count query fails.
	 */
	public synchronized int getVersionAmount(int recId) {
		Number amount = new Integer(0);
		try {
			StringBuffer buf = new StringBuffer();
			ParameterMetaInfo info = new ParameterMetaInfo();
			info.add(super.fields(2).getName(), String.valueOf(recId), java.sql.Types.INTEGER);
			buf.append(" WHERE ").append(super.fields(columnNames[2]).getName()).append("=?");
			// Counts the version rows of the resource. For example, versions 1, 2 and 4
			// give 3.
			amount = new Integer(super.queryCountValue(columnNames[0], buf.toString(), info, true));
		} catch (SQLException ex) {
			ServiceLogger.logError(ex);
		}
		return amount.intValue();
	}

	/**
	 * Finds the lowest version number and removes it through delRecord, which also fires the
	 * deleted event; for versions 2, 3 and 5 it deletes version 2.
	 */
	public synchronized boolean delEarliestVersion(int recId) {
		Number minNo = null;
		try {
			StringBuffer buf = new StringBuffer();
			ParameterMetaInfo info = new ParameterMetaInfo();
			info.add(super.fields(2).getName(), String.valueOf(recId), java.sql.Types.INTEGER);
			buf.append(" WHERE ").append(super.fields(columnNames[2]).getName()).append("=?");
			minNo = super.queryMinValue(columnNames[0], buf.toString(), info, true);
		} catch (SQLException ex) {
			ServiceLogger.logError(ex);
		}
		if (minNo != null) {
			return delRecord(minNo.intValue(), recId);
		}
		return false;
	}

	/**
	 * Highest stored id, or -1 when the query gives no value or fails.
	 */
	private synchronized int maxId() {
		Number id = null;
		try {
			id = super.queryMaxValue(columnNames[8], null, true);
		} catch (SQLException ex) {
			ServiceLogger.logError(ex);
		}
		return id == null ? -1 : id.intValue();
	}

	/**
	 * Reads the ID value the adapter currently holds for the id column.
	 */
	private synchronized int currentId() {
		try {
			return adapter.getID(this, this.fields(columnNames[8]));
		} catch (SQLException ex) {
			ServiceLogger.logError(ex);
			return 1;
		}
	}

	/**
	 * Marks rows as pointing to files outside the database, whose location getExternalDataPath
	 * gives.
	 */
	@Override
	public boolean hasExternalData() {
		return true;
	}

	/* change the path to the absolute path */
	@Override
	public String getExternalDataPath(FieldValue[] values) {
		// Keeps only the directory part of the stored path by cutting at the last separator; for
		// "r" + separator + "v1.lc" it keeps "r", while a path with no separator, or one only at
		// position 0, is kept whole.
		String file = (String) values[7].getValue();
		if(file != null && file.length() != 0)
		{
			int index = file.lastIndexOf(File.separator);
			if(index > 0)
			{
				file = file.substring(0,index);
			}
		}
		String histDir = getHistDir();
		if(!histDir.endsWith(File.separator))
		{
			histDir += File.separator;
		}
		// The history directory gets a trailing separator first, so the two parts join correctly.
		file = histDir + file;

		return file;
	}

	/**
	 * Uses the history_dir system property, else the server home path plus "history"; when a
	 * shared history directory is enabled it overrides both. The value is read on every call, so
	 * changes take effect at once.
	 */
	private String getHistDir() {
		String dir = (System.getProperty("history_dir") != null) ? System
				.getProperty("history_dir") : ServerEnv.homePath + "history";
		if (ServerEnv.isSharedHistDir())
			dir = ServerEnv.getSharedHistDir();
		return dir;
	}

	/**
	 * Modify the absolute path to a relative path with respect to the history
	 * directory
	 * 
	 * @param file history file absolute path
	 * @param histDir history directory
	 * @return relative path
	 */
	private String toRelativePath(String file, String histDir) {
		// Adding the separator first stops a sibling directory sharing the prefix from matching;
		// for a history directory "/h", "/h/r/1.lc" becomes "r/1.lc" while "/hx/1.lc" is returned
		// unchanged.
		if (!histDir.endsWith(File.separator))
			histDir += File.separator;
		if (file.startsWith(histDir))
			return file.substring(histDir.length());
		return file;
	}

	/**
	 * Does nothing when no listener collection is set; otherwise each listener is called in list
	 * order on the caller's thread while the caller's synchronized method still holds the lock,
	 * and an exception from a listener propagates to that caller.
	 */
	protected void fireEvent(RecordEventType eventType,
			AbstractVersionRecord record, String filePath) {
		if (listeners == null)
			return;

		VersionRecordEvent event = new VersionRecordEvent(eventType, record,
				filePath);
		List listenerList = (List) listeners;
		Iterator iter = listenerList.iterator();
		while (iter.hasNext())
			((RecordEventListener) iter.next()).onChanged(event);
	}

	/**
	 * Casts and forwards to the typed overload, so an argument of another type raises
	 * ClassCastException.
	 */
	public boolean updateRecord(Object record) {
		return updateRecord((LCVersionRecord)record);
	}

}
