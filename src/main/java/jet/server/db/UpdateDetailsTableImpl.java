/*
 * Keeps a done-or-not flag for each named upgrade step in a two-column table, creating the table
 * when it is missing and registering it with the database, also as a system table. isUpdating
 * reads the flag for a name. setUpdateDetails writes it, updating the row when one exists and
 * inserting one otherwise. Both methods are synchronized and log SQL errors instead of throwing,
 * so a failed read shows as false.
 */
package jet.server.db;

import java.sql.SQLException;
import java.sql.Types;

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
 * Table UPDATEDETAILS_1: the name of an upgrade step and whether it is done.
 */
public class UpdateDetailsTableImpl extends TableImpl implements Table, UpdateDetailsTable {

	public static final String TABLE_NAME = "UPDATEDETAILS_1";

	static final String COLUMNS[] = { "name", "updated" };

	/**
	 * Returns null when the table can not be opened; the error is logged.
	 */
	public static UpdateDetailsTableImpl newInstance(Database db) {
		try {
			return new UpdateDetailsTableImpl(db);
		} catch (Exception e) {
			ServiceLogger.logError(1640001, TABLE_NAME, 1);
			ServiceLogger.logError(e, 1);
			return null;
		}
	}

	private UpdateDetailsTableImpl(Database db) throws InstantiationException, SQLException {
		super(db, TABLE_NAME);
		super.append(new FieldImpl(getName(), COLUMNS[0], JDBCType.VARCHAR, 128, 9, 0));
		super.append(new FieldImpl(getName(), COLUMNS[1], JDBCType.BIT, 0, 1, 0));
		if (!db.tables().contains(super.getName()))
			adapter.createTable(this);
		((DatabaseImpl) db).append(this);
		((DatabaseImpl) db).appendSystemTable(this);
	}

	public synchronized boolean isUpdating(String name) {
		Recordset rs = null;
		try {
			ParameterMetaInfo pmi = new ParameterMetaInfo();
			pmi.add(COLUMNS[0], name, Types.VARCHAR);
			// Selects all columns of the rows whose name matches, with the name bound as a
			// parameter; only the first matching row is read.
			rs = super.query(fields().toArray(), "WHERE " + fields(0).getName() + "=?", pmi, true);
			if (rs.next())
				return rs.getBoolean(1);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} finally {
			// The recordset is closed on every path, including the early return and the logged
			// error.
			if (rs != null)
				rs.close();
		}
		// Reached when no row has the name or the query failed; both cases answer false.
		return false;
	}

	public synchronized void setUpdateDetails(String name, boolean updated) {
		try {
			FieldValue[] values = new FieldValue[] { fields(1).createFieldValue() };
			values[0].setValue(new Boolean(updated));
			ParameterMetaInfo pmi = new ParameterMetaInfo();
			pmi.add(COLUMNS[0], name, Types.VARCHAR);
			// Updates first. A count of 0 means no row has this name yet, so a new row is inserted
			// with the name and the flag; a second call for the same name then updates that row
			// instead of adding another.
			if (super.update(values, "WHERE " + fields(0).getName() + "=?", pmi) == 0) {
				values = fields().values();
				values[0].setValue(name);
				values[1].setValue(new Boolean(updated));
				super.insert(values);
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
	}
}
