package jet.server.db.version;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.log.ServiceLogger;

/**
 * A table of the result of each report of the versions of results: column 0 is the key of the
 * result (its node or its report name), column 1 the version number.
 */
abstract class AbstractResultDetailTable extends TableImpl implements Table {

	/**
	 * The columns from 1 on; column 0, the key, is named by the subclass.
	 */
	private static final String[] FIELD_NAMES = { null, "versionNumber", "report",
			"displayName", "result", "viewedFormats", "plsResultBits", "secConstraintBits" };

	private final String keyName;

	/**
	 * Used with keyName to bind the key in every WHERE clause.
	 */
	private final int keyType;

	/**
	 * @param keyName the name of column 0, the key of the result
	 * @param keyType its java.sql.Types type
	 */
	protected AbstractResultDetailTable(Database database, String tableName, String keyName,
			JDBCType keyJDBCType, int keySize, int keyType) throws InstantiationException, SQLException {
		super(database, tableName);
		this.keyName = keyName;
		this.keyType = keyType;
		// All columns must be appended before the table is created below, so the created table
		// carries all eight in this order.
		super.append(new FieldImpl(getName(), keyName, keyJDBCType, keySize, 1, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[1], JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[2], JDBCType.VARCHAR, 256, 0, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[3], JDBCType.VARCHAR, 256, 0, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[4], JDBCType.VARCHAR, 512, 0, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[5], JDBCType.BIGINT, 0, 1, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[6], JDBCType.BIGINT, 0, 1, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[7], JDBCType.BIGINT, 0, 1, 0));
		// The table is created only when it is missing; an existing table is used as it is.
		if (!database.tables().contains(super.getName()))
			adapter.createTable(this);
		((DatabaseImpl) database).append(this);
	}

	/**
	 * The record of the row the recordset stands on.
	 */
	protected abstract ResultDetailedInfo readRecord(Recordset rs) throws SQLException;

	/**
	 * Takes no viewedFormats: every new row starts with viewedFormats 0.
	 */
	protected void add(Object key, int versionNumber, String report, String displayName,
			String result, long plsResultBits, long secConstraintBits) throws SQLException {
		// Values are filled by position and must follow the column order of the constructor.
		FieldValue[] values = super.fields().values();
		values[0].setValue(key);
		values[1].setValue(new Integer(versionNumber));
		values[2].setValue(report);
		values[3].setValue(displayName);
		values[4].setValue(result);
		values[5].setValue(new Long(0));
		values[6].setValue(new Long(plsResultBits));
		values[7].setValue(new Long(secConstraintBits));
		super.insert(values);
	}

	/**
	 * Deletes the report results of the version.
	 */
	protected boolean delete(String key, int versionNumber) {
		try {
			return super.delete(where(), version(key, versionNumber)) > 0;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	/**
	 * Deletes the report results of all versions.
	 */
	protected boolean deleteAll(String key) {
		try {
			return super.delete("WHERE " + fields(0).getName() + "=?", key(key)) > 0;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	/**
	 * The records of the version.
	 */
	protected Vector getRecords(String key, int versionNumber) {
		Vector records = new Vector();
		Recordset rs = null;
		try {
			rs = super.query(fields().toArray(), where(), version(key, versionNumber), true);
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

	/**
	 * Stores the formats viewed of the result of the report of the version; a null report stands
	 * for every report of the version.
	 */
	protected void updateViewed(String key, int versionNumber, String report, long viewedFormats) {
		FieldValue[] values = new FieldValue[] { fields(5).createFieldValue() };
		values[0].setValue(new Long(viewedFormats));
		ParameterMetaInfo parameters = version(key, versionNumber);
		String where = where();
		// A report narrows the update to that one row; without it every report row of the version
		// gets the value.
		if (report != null) {
			parameters.add(FIELD_NAMES[2], report, Types.VARCHAR);
			where += " AND " + fields(2).getName() + "=?";
		}
		try {
			super.update(values, where, parameters);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
	}

	private String where() {
		return "WHERE " + fields(0).getName() + "=? AND " + fields(1).getName() + "=?";
	}

	private ParameterMetaInfo key(String key) {
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		parameters.add(keyName, key, keyType);
		return parameters;
	}

	/**
	 * The version number is bound as its decimal string with type INTEGER, for example 3 becomes
	 * "3".
	 */
	private ParameterMetaInfo version(String key, int versionNumber) {
		ParameterMetaInfo parameters = key(key);
		parameters.add(FIELD_NAMES[1], String.valueOf(versionNumber), Types.INTEGER);
		return parameters;
	}
}
