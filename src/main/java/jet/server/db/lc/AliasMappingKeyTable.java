package jet.server.db.lc;

import java.sql.SQLException;
import java.util.Hashtable;

import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.TableImpl;
import jet.server.log.ServiceLogger;

/**
 * The keys of the alias mappings: each key id, whose field infos the ALIAS_MAPPING table holds,
 * and the text of the key.
 */
public class AliasMappingKeyTable extends TableImpl {
	public static final String TABLE_NAME = "ALIAS_MAPPING_KEY";

	private static final String[] COLUMN_NAMES = { "Key_ID", "Key_Value" };

	public AliasMappingKeyTable(Database database) throws InstantiationException, SQLException {
		super(database, TABLE_NAME);
		super.append(new FieldImpl(getName(), COLUMN_NAMES[0], JDBCType.INTEGER, 0, 9, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[1], JDBCType.VARCHAR, 1024, 1, 0));
		// The table is created only when the database lacks it. An existing table is used as it
		// is.
		if (!database.tables().contains(super.getName())) {
			adapter.createTable(this);
		}
		((DatabaseImpl) database).append(this);
	}

	/**
	 * Stores the key under a new id (one more than the highest) and returns the id; -1 when it
	 * can not be stored.
	 */
	public synchronized int addKey(String key) {
		try {
			// Reading the highest id and inserting under this object's lock keeps two calls on
			// this table from taking one id.
			Number max = super.queryMaxValue(COLUMN_NAMES[0], null, false);
			// Integer.MIN_VALUE is taken as an empty table, so the first id is 1. Otherwise the
			// highest id plus one is used: 7 gives 8.
			int id = max.intValue() == Integer.MIN_VALUE ? 1 : max.intValue() + 1;
			FieldValue[] values = super.fields().values();
			values[0].setValue(new Integer(id));
			values[1].setValue(key);
			super.insert(values);
			return id;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return -1;
		}
	}

	/**
	 * The id of each key, as an Integer by the key; null when they can not be read.
	 */
	public synchronized Hashtable getAllKeys() {
		Hashtable keys = new Hashtable();
		Recordset rs = null;
		try {
			rs = super.query(fields().toArray(), null, true);
			while (rs.next()) {
				// Rows with no key text are skipped. A key found twice keeps the id read last.
				if (rs.getString(1) != null)
					keys.put(rs.getString(1), new Integer(rs.getInt(0)));
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			// Null, not a partial table, tells the caller that the read failed.
			keys = null;
		} finally {
			if (rs != null)
				rs.close();
		}
		return keys;
	}
}
