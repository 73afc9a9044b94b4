/*
 * Base for tables of result versions: a subclass appends its key columns 0 to 3, calls
 * appendResultColumns for the shared columns 4 to 19, appends any columns of its own, then calls
 * open to create and register the table. Column names come from the fieldNames array the subclass
 * passes in, indexed by column number. Reads go through select, which turns each row into a record
 * with the subclass's readRecord. fireEvent hands a changed record and its file path to the
 * listeners of the table.
 */
package jet.server.db.version;

import java.sql.SQLException;
import java.sql.Types;
import java.util.List;
import java.util.Vector;

import jet.server.ServerEnv;
import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.db.event.RecordEventListener;
import jet.server.db.event.RecordEventType;
import jet.server.db.event.VersionRecordEvent;
import jet.server.log.ServiceLogger;

/**
 * A table of result versions: columns 0 to 3 are the id and the keys of the version, columns 4
 * (creator) to 19 (expireationMethod) the same in each such table, the rest its own.
 */
abstract class AbstractResultVersionTable extends TableImpl implements Table {

	/**
	 * Names of all columns by column index, as passed by the subclass. append and
	 * getRecordsByCatalog look names up here, so the array needs at least 20 entries.
	 */
	private String[] fieldNames;

	protected AbstractResultVersionTable(Database database, String tableName, String[] fieldNames)
			throws InstantiationException, SQLException {
		super(database, tableName);
		this.fieldNames = fieldNames;
	}

	/**
	 * The record of the row the recordset stands on.
	 */
	protected abstract ResultVersionRecord readRecord(Recordset rs) throws SQLException;

	/**
	 * Appends the columns 4 to 19.
	 */
	protected void appendResultColumns() {
		append(4, JDBCType.VARCHAR, 128, 0);
		append(5, JDBCType.BIGINT, 0, 1);
		append(6, JDBCType.VARCHAR, 256, 0);
		append(7, JDBCType.BIGINT, 0, 1);
		append(8, JDBCType.INTEGER, 0, 1);
		append(9, JDBCType.INTEGER, 0, 1);
		append(10, JDBCType.INTEGER, 0, 1);
		append(11, JDBCType.INTEGER, 0, 1);
		append(12, JDBCType.VARCHAR, 512, 0);
		append(13, JDBCType.VARCHAR, 512, 0);
		append(14, JDBCType.BIGINT, 0, 1);
		append(15, JDBCType.INTEGER, 0, 1);
		append(16, JDBCType.VARCHAR, 128, 0);
		append(17, JDBCType.BIGINT, 0, 1);
		append(18, JDBCType.BIT, 0, 1);
		append(19, JDBCType.INTEGER, 0, 1);
	}

	/**
	 * Adds the column named fieldNames[column]. Columns take their index from call order, so
	 * appendResultColumns must come right after columns 0 to 3 for creator to land at index 4.
	 */
	private void append(int column, JDBCType type, int size, int flags) {
		super.append(new FieldImpl(getName(), fieldNames[column], type, size, flags, 0));
	}

	/**
	 * Creates the table, once all columns are appended, when it is not there yet.
	 */
	protected void open(Database database) throws SQLException {
		// The table is created from the columns appended so far, so this call must follow the last
		// append. An existing table is left as it is, and the object is registered with the
		// database either way.
		if (!database.tables().contains(super.getName()))
			adapter.createTable(this);
		((DatabaseImpl) database).append(this);
	}

	/**
	 * Sets the columns 4 to 19 from the record.
	 */
	protected void fillResult(FieldValue[] values, ResultVersionRecord record) {
		values[4].setValue(record.getCreator());
		values[5].setValue(new Long(record.getCreatedTime()));
		values[6].setValue(record.getModifier());
		values[7].setValue(new Long(record.getModifiedTime()));
		values[8].setValue(new Integer(record.getCatalogVerNum()));
		values[9].setValue(new Integer(record.getCatalogResNum()));
		values[10].setValue(new Integer(record.getReportVerNum()));
		values[11].setValue(new Integer(record.getReportResNum()));
		values[12].setValue(record.getParamFile());
		values[13].setValue(record.getResultFile());
		values[14].setValue(new Long(record.getResultFmts()));
		values[15].setValue(new Integer(record.getLaunchType()));
		values[16].setValue(record.getTaskID());
		values[17].setValue(new Long(record.getExpirationTime()));
		values[18].setValue(new Boolean(record.getExpire()));
		values[19].setValue(new Integer(record.getExpireationMethod()));
	}

	/**
	 * The versions made with the catalog node.
	 */
	public synchronized Vector getRecordsByCatalog(int catalogResNum) {
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		parameters.add(fieldNames[9], String.valueOf(catalogResNum), Types.INTEGER);
		return select("WHERE " + fields(9).getName() + "=?", parameters);
	}

	public boolean hasExternalData() {
		return true;
	}

	/**
	 * An SQL error is logged, not thrown, so the caller gets the records read before it, possibly
	 * none. The recordset is closed in every case.
	 */
	protected Vector select(String where, ParameterMetaInfo parameters) {
		Vector records = new Vector();
		Recordset rs = null;
		try {
			rs = super.query(fields().toArray(), where, parameters, true);
			while (rs.next()) {
				records.addElement(readRecord(rs));
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} finally {
			if (rs != null)
				rs.close();
		}
		return records;
	}

	protected String getHistDir() {
		// A shared history folder, when the server uses one, wins over both the history_dir system
		// property and the default homePath + "history".
		String histDir = (System.getProperty("history_dir") != null) ? System.getProperty("history_dir")
				: ServerEnv.homePath + "history";
		if (ServerEnv.isSharedHistDir())
			histDir = ServerEnv.getSharedHistDir();
		return histDir;
	}

	protected void fireEvent(RecordEventType eventType, AbstractVersionRecord record, String filePath) {
		// No event is built when there are no listeners or no file path.
		if (listeners == null || filePath == null)
			return;
		VersionRecordEvent event = new VersionRecordEvent(eventType, record, filePath);
		for (RecordEventListener l : (List<RecordEventListener>) listeners) {
			l.onChanged(event);
		}
	}
}
