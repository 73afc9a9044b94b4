package jet.server.db.cfg;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Properties;

import jet.server.api.db.Database;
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

/**
 * Table CFG_PROPS_2: named sets of properties (server.properties, preferences, profiles, the
 * status of the database), one row a key of a set.
 */
public class PropsTable extends TableImpl implements Table {

	public static final int VERSION = 2;
	public static final String TABLE_NAME = "CFG_PROPS_" + VERSION;

	/**
	 * The order here is the order the fields are appended. queryProp reads propKey and propValue
	 * at positions 1 and 2 of this order.
	 */
	static final String COLUMNS[] = { "propsName", "propKey", "propValue" };

	public PropsTable(Database db, UpdateDetailsTable details) throws InstantiationException, SQLException {
		super(db, TABLE_NAME);
		super.append(new FieldImpl(getName(), COLUMNS[0], JDBCType.VARCHAR, 255, 9, 0));
		super.append(new FieldImpl(getName(), COLUMNS[1], JDBCType.VARCHAR, 255, 9, 0));
		super.append(new FieldImpl(getName(), COLUMNS[2], JDBCType.LONGVARCHAR, 0, 0, 0));
		// An existing table is used as it stands, and its layout is not checked.
		if (!db.tables().contains(super.getName()))
			adapter.createTable(this);
		((DatabaseImpl) db).append(this);
		((DatabaseImpl) db).appendSystemTable(this);
		// This passes the name of the previous version of the table.
		super.upgradeOldTable(db, details, "CFG_PROPS_1");
	}

	/**
	 * The properties of the set; empty when the set holds none.
	 */
	public Properties queryProp(String name) throws SQLException {
		Properties props = new Properties();
		ParameterMetaInfo pmi = new ParameterMetaInfo();
		pmi.add(COLUMNS[0], name, Types.VARCHAR);
		Recordset rs = super.query(fields().toArray(), "WHERE " + fields(0).getName() + "=?", pmi, true);
		try {
			while (rs.next()) {
				String key = rs.getString(1);
				String value = rs.getString(2);
				// Rows with a null key are skipped. A null value reads as "" because Properties
				// cannot hold null.
				if (key != null)
					props.setProperty(key, value == null ? "" : value);
			}
		} finally {
			rs.close();
		}
		return props;
	}

	/**
	 * Stores the properties in the set, under the lock of the table.
	 *
	 * @param replace true to drop the keys of the set that props does not hold
	 */
	public void updateProp(final String name, final Properties props, final boolean replace) throws SQLException {
		// The lock is named after the table, so writers of this table run one at a time, also
		// across servers sharing the database.
		executeInLock(new ExecuteCallback() {
			public Object execute(Connection con) throws SQLException {
				doUpdateProp(con, name, props, replace);
				return null;
			}
		});
	}

	/**
	 * Stores one key of the set, under the lock of the table.
	 */
	public void updateProp(String name, String key, String value) throws SQLException {
		Properties props = new Properties();
		// Properties refuses null, so a null value is stored as "", and queryProp gives "" back.
		props.setProperty(key, value == null ? "" : value);
		updateProp(name, props, false);
	}

	/**
	 * Stores the properties in the set.
	 *
	 * @param replace true to drop the keys of the set that props does not hold
	 */
	public void doUpdateProp(final String name, final Properties props, final boolean replace) throws SQLException {
		// This form runs without the table lock; only its own transaction groups the statements.
		Connection con = ((DatabaseImpl) getDatabase()).getConnector().getConnection();
		try {
			// Auto-commit is off so the delete and all the inserts commit or roll back together.
			con.setAutoCommit(false);
			doUpdateProp(con, name, props, replace);
			con.commit();
		} catch (SQLException e) {
			con.rollback();
			throw e;
		} finally {
			// Auto-commit is restored before the connection is closed.
			con.setAutoCommit(true);
			con.close();
		}
	}

	/**
	 * Stores the properties in the set on the given connection; the caller commits.
	 */
	public void doUpdateProp(Connection con, String name, Properties props, boolean replace) throws SQLException {
		String table = getName();
		String nameCol = fields(0).getName();
		String keyCol = fields(1).getName();
		String valueCol = fields(2).getName();
		PreparedStatement ps;
		if (replace) {
			// With replace, the set is emptied first. For example, a stored set {a, b} written
			// with {a} leaves only a.
			ps = con.prepareStatement("DELETE FROM " + table + " WHERE " + nameCol + "=?");
			try {
				ps.setString(1, name);
				ps.executeUpdate();
			} finally {
				ps.close();
			}
		}
		PreparedStatement update = con.prepareStatement("UPDATE " + table + " SET " + valueCol
				+ "=? WHERE " + nameCol + "=? AND " + keyCol + "=?");
		PreparedStatement insert = con.prepareStatement("INSERT INTO " + table + " (" + nameCol
				+ ", " + keyCol + ", " + valueCol + ") VALUES (?, ?, ?)");
		try {
			// propertyNames also lists the keys of the defaults of props.
			for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				String value = props.getProperty(key);
				int count = 0;
				// Without replace, the update is tried first. With replace no row is left, so the
				// value goes straight to the insert.
				if (!replace) {
					update.setString(1, value);
					update.setString(2, name);
					update.setString(3, key);
					count = update.executeUpdate();
				}
				// No row was updated, so the key is new to the set. If duplicate rows exist for a
				// key, they all get the value.
				if (count == 0) {
					insert.setString(1, name);
					insert.setString(2, key);
					insert.setString(3, value);
					insert.executeUpdate();
				}
			}
		} finally {
			update.close();
			insert.close();
		}
	}

	/**
	 * Drops the whole set.
	 */
	public void deleteProp(String name) throws SQLException {
		ParameterMetaInfo pmi = new ParameterMetaInfo();
		pmi.add(COLUMNS[0], name, Types.VARCHAR);
		// This delete does not take the table lock.
		super.delete("WHERE " + fields(0).getName() + "=?", pmi);
	}

	private void executeInLock(ExecuteCallback callback) throws SQLException {
		try {
			((DatabaseImpl) getDatabase()).getTransExecutor().executeInLock(TABLE_NAME, callback);
		} catch (LockException e) {
			throw new SQLException(e.getMessage());
		}
	}
}
