/*
 * Stores one BLOB of parameter history per realm and user, and reads, replaces and deletes it by
 * that pair. One instance is created by newInstance and registered with the database. getInstatnce
 * returns that instance or null, and close clears it so that a later newInstance opens the table
 * again. Every row operation is synchronized on the instance and selects rows through where() and
 * parameters(), which must list realm and user in the same order. updateFile updates first and
 * inserts only when no row matched.
 */
package jet.server.db.paramlist;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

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
import jet.server.log.ServiceLogger;

/**
 * Table HISTORY_PARAMLIST_TABLE_1: the parameter values each user of a realm used, one XML
 * document a user.
 */
public class HistoryParamListTableImpl extends TableImpl implements Table {

	public static final int VERSION = 1;

	public static final String TABLE_NAME = "HISTORY_PARAMLIST_TABLE_" + VERSION;

	/**
	 * The order sets the field indexes used below: 0 is realm, 1 is username and 2 is historyfile.
	 */
	private static final String[] COLUMN_NAMES = { "realm", "username", "historyfile" };

	private static HistoryParamListTableImpl instance = null;

	/**
	 * Opens the table once; later calls return it. Null when it can not be opened; the error is
	 * logged.
	 */
	public static synchronized HistoryParamListTableImpl newInstance(Database database,
			UpdateDetailsTable updateDetailsTable) {
		// If the constructor fails, instance stays null, so each later call tries again.
		if (instance == null) {
			try {
				instance = new HistoryParamListTableImpl(database);
			} catch (Exception e) {
				ServiceLogger.logError(1640001, TABLE_NAME, 1);
				ServiceLogger.logError(e, 1);
			}
		}
		return instance;
	}

	public static HistoryParamListTableImpl getInstatnce() {
		return instance;
	}

	private HistoryParamListTableImpl(Database database) throws InstantiationException, SQLException {
		super(database, TABLE_NAME);
		super.append(new FieldImpl(getName(), COLUMN_NAMES[0], JDBCType.VARCHAR, 256, 1, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[1], JDBCType.VARCHAR, 256, 1, 0));
		// A BLOB field is declared with length 0.
		super.append(new FieldImpl(getName(), COLUMN_NAMES[2], JDBCType.BLOB, 0, 0, 0));
		// The table is created only when the database does not list it yet.
		if (!database.tables().contains(super.getName()))
			adapter.createTable(this);
		((DatabaseImpl) database).append(this);
	}

	public void close() {
		super.close();
		synchronized (HistoryParamListTableImpl.class) {
			// The instance is cleared only when it is this table, so closing a replaced table
			// leaves the current one in place.
			if (instance == this)
				instance = null;
		}
	}

	public synchronized boolean addRecord(String realm, String user, byte[] file) {
		// fields().values() gives one value per column, in the order of COLUMN_NAMES.
		FieldValue[] values = super.fields().values();
		values[0].setValue(realm);
		values[1].setValue(user);
		values[2].setValue(file);
		try {
			return super.insert(values) > 0;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	/**
	 * The history of the user; null when there is none.
	 */
	public synchronized HistoryParamListRecord getRecord(String realm, String user) {
		Recordset rs = null;
		try {
			// Only the first matching row is read, so when several rows share a realm and user,
			// the first one the query returns wins.
			rs = super.query(fields().toArray(), where(), parameters(realm, user), true);
			if (rs.next())
				return new HistoryParamListRecord(rs.getString(0), rs.getString(1), rs.getBytes(2));
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} finally {
			if (rs != null)
				rs.close();
		}
		return null;
	}

	/**
	 * Stores the history of the user, adding it when the user has none.
	 */
	public synchronized boolean updateFile(String realm, String user, byte[] file) {
		// Only the historyfile column is set, so realm and user keep their values.
		FieldValue[] values = new FieldValue[] { fields(2).createFieldValue() };
		values[0].setValue(file);
		try {
			// When zero rows match, the code goes on to insert. An SQL error returns false without
			// trying the insert.
			if (super.update(values, where(), parameters(realm, user)) > 0)
				return true;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
		return addRecord(realm, user, file);
	}

	public synchronized boolean deleteRecord(String realm, String user) {
		try {
			// Every row of the realm and user pair is removed, and the result is true when at
			// least one went.
			return super.delete(where(), parameters(realm, user)) > 0;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	/**
	 * The users of the realm that have a history.
	 */
	public synchronized Vector getUsers(String realm) {
		Vector users = new Vector();
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		// A single parameter fills the single placeholder of the query below.
		parameters.add(COLUMN_NAMES[0], realm, Types.VARCHAR);
		Recordset rs = null;
		try {
			rs = super.query(new Field[] { fields(1) },
					"WHERE " + fields(0).getName() + "=?", parameters, true);
			// One name is added per row, so a user with two rows appears twice. No rows or an
			// error give an empty Vector.
			while (rs.next())
				users.addElement(rs.getString(0));
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} finally {
			if (rs != null)
				rs.close();
		}
		return users;
	}

	private String where() {
		// With the shown columns this gives "WHERE realm=? AND username=?".
		return "WHERE " + fields(0).getName() + "=? AND " + fields(1).getName() + "=?";
	}

	/**
	 * Realm comes first and user second, which matches the placeholders of where().
	 */
	private ParameterMetaInfo parameters(String realm, String user) {
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		parameters.add(COLUMN_NAMES[0], realm, Types.VARCHAR);
		parameters.add(COLUMN_NAMES[1], user, Types.VARCHAR);
		return parameters;
	}
}
