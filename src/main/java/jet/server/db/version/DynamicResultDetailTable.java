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
 * Table DRESULT_3: the result of each report of the versions of the dynamic results, keyed by
 * the report name.
 */
public class DynamicResultDetailTable extends TableImpl implements Table {

	public static final String TABLE_NAME = "DRESULT_3";

	private static final String[] FIELD_NAMES = { "reportName", "versionNumber", "report",
			"displayName", "result", "viewedFormats", "plsResultBits", "secConstraintBits" };

	public DynamicResultDetailTable(Database database) throws InstantiationException, SQLException {
		super(database, TABLE_NAME);
		super.append(new FieldImpl(getName(), FIELD_NAMES[0], JDBCType.VARCHAR, 256, 1, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[1], JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[2], JDBCType.VARCHAR, 256, 0, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[3], JDBCType.VARCHAR, 256, 0, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[4], JDBCType.VARCHAR, 512, 0, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[5], JDBCType.BIGINT, 0, 1, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[6], JDBCType.BIGINT, 0, 1, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[7], JDBCType.BIGINT, 0, 1, 0));
		if (!database.tables().contains(super.getName()))
			adapter.createTable(this);
		((DatabaseImpl) database).append(this);
	}

	public synchronized void addRecord(String reportName, int versionNumber, String report,
			String displayName, String result, long plsResultBits, long secConstraintBits)
			throws SQLException {
		FieldValue[] values = super.fields().values();
		values[0].setValue(reportName);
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
	public synchronized boolean delRecord(String reportName, int versionNumber) {
		try {
			return super.delete(where(), version(reportName, versionNumber)) > 0;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	/**
	 * The DynamicResultDetailRecords of the version.
	 */
	public synchronized Vector getResultFiles(String reportName, int versionNumber) {
		Vector records = new Vector();
		Recordset rs = null;
		try {
			rs = super.query(fields().toArray(), where(), version(reportName, versionNumber), true);
			while (rs.next()) {
				records.addElement(new DynamicResultDetailRecord(rs.getString(0), rs.getInt(1), rs.getString(2),
						rs.getString(3), rs.getString(4), rs.getLong(5), rs.getLong(6), rs.getLong(7)));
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
	public synchronized void updateViewedFormats(String reportName, int versionNumber, String report,
			long viewedFormats) {
		FieldValue[] values = new FieldValue[] { fields(5).createFieldValue() };
		values[0].setValue(new Long(viewedFormats));
		ParameterMetaInfo parameters = version(reportName, versionNumber);
		String where = where();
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

	private ParameterMetaInfo version(String reportName, int versionNumber) {
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		parameters.add(FIELD_NAMES[0], reportName, Types.VARCHAR);
		parameters.add(FIELD_NAMES[1], String.valueOf(versionNumber), Types.INTEGER);
		return parameters;
	}
}
