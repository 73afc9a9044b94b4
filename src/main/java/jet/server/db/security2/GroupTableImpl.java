/*
 * Stores and reads group rows of a name, a built-in flag, a description and an integer type. The
 * constructor appends the four fields, creates the table only if the database does not list it,
 * registers it with the database and then calls upgradeOldTable with the old table name. The
 * public methods insert, delete and look up rows through the inherited insert, delete and query
 * helpers, all synchronized on the instance. SQL errors are logged and turned into null, false or
 * empty results instead of being thrown.
 */
package jet.server.db.security2;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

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
import jet.server.log.ServiceLogger;

/**
 * JET Group Database Utility Class.</p>
 * 
 * Class implementation of Groups table.
 */

public class GroupTableImpl extends TableImpl implements Table, GroupTable {
	public static final int VERSION = 2;
	public static final int OLDVERSION = 1;
	/**
	 * Evaluates to "GROUPS_2", so changing VERSION changes which table is created and used.
	 */
	private static final String TABLENAME = "GROUPS_" + VERSION;
	/**
	 * Field order here is the order the constructor appends fields, which addRecord and readRecord
	 * rely on by index and name.
	 */
	static final String COLUMNS[] = new String[4];

	// Initialize it all
	static {
		// Group Information
		COLUMNS[0] = "name";
		COLUMNS[1] = "buildin";
		COLUMNS[2] = "description";
		COLUMNS[3] = "group_type";
	}

	/**
	 * 
	 * Returns Group Table instance.
	 * 
	 * @param db
	 *            Database
	 * @param details
	 *            update details table used to upgrade the old table.
	 */
	public static GroupTableImpl newInstance(Database db, UpdateDetailsTable details) {
		// Any constructor failure is logged and yields null, so callers must check the result.
		try {
			GroupTableImpl instance = new GroupTableImpl(db, details);
			return instance;
		} catch (Exception e) {
			ServiceLogger.logError(1640001, TABLENAME, 1);
			ServiceLogger.logError(e, 1);
			return null;
		}
		// end try
	}
	// end newInstance method

	// ** Ctor for class
	private GroupTableImpl(Database db, UpdateDetailsTable details) throws InstantiationException, SQLException {
		super(db, TABLENAME);
		super.append(new FieldImpl(getName(), COLUMNS[0], JDBCType.VARCHAR, 32,
				9, 0));
		super.append(new FieldImpl(getName(), COLUMNS[1], JDBCType.BIT, 0, 1,
				0));
		super.append(new FieldImpl(getName(), COLUMNS[2], JDBCType.VARCHAR, 256, 16, 0));
		super.append(new FieldImpl(getName(), COLUMNS[3], JDBCType.INTEGER, 0, 1,
				0));

		// An existing table is kept as is; only a missing one is created.
		if (!db.tables().contains(super.getName()))
			adapter.createTable(this);

		((DatabaseImpl) db).append(this);

		String oldTableName = "GROUPS_1";
		// Runs after this table exists and is registered with the database, so the new table is in
		// place before the old name is handled.
		super.upgradeOldTable(db, details, oldTableName);
	}

	// ///
	// ///
	// /// interface methods
	// ///
	// ///
	// ** add a group record
	public synchronized GroupRecord addRecord(String group, boolean builtin, String description, int type) {
		GroupRecord grpRecord = new GroupRecord(group, builtin, description, type);
		// Values are set by position: 0 name, 1 built-in flag (boxed Boolean for the BIT column),
		// 2 description, 3 type (boxed Integer).
		FieldValue fldVals[] = super.fields().values();
		fldVals[0].setValue(grpRecord.getName());
		fldVals[1].setValue(new Boolean(grpRecord.isBuiltin()));
		fldVals[2].setValue(grpRecord.getDescription());
		fldVals[3].setValue(new Integer(type));

		try {
			super.insert(fldVals);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			// A null return tells the caller the insert failed.
			grpRecord = null;
		}

		return grpRecord;
	}

	// ** Deletes specified group
	public synchronized boolean deleteGroup(String groupName) {
		/// assemble and run the Delete Statement
		StringBuffer buf = new StringBuffer();

		try {
			int paramIndex = 0;
			ParameterMetaInfo pmi = new ParameterMetaInfo();
			// String.valueOf turns a null name into the text "null", so a null argument matches a
			// group literally named "null".
			pmi.add(super.fields(COLUMNS[0]).getName(), String.valueOf(groupName), Types.VARCHAR);
			buf.append(" WHERE ").append(super.fields(COLUMNS[0]).getName()).append("=?");
			int result = super.delete(buf.toString(), pmi);

			// Any count of zero or more returns true, so true does not mean a group existed; only
			// an SQL error gives false.
			if (result >= 0) {
				return true;
			}
			// endif;

			return false;
		} catch (SQLException sqle) {
			ServiceLogger.logError(sqle);
		}
		return false;
	}

	// ** get Group object by specified group name
	public synchronized GroupRecord getGroup(String groupName) {
		StringBuffer buf = new StringBuffer();
		GroupRecord groupRecord = null;
		Recordset rs = null;

		try {
			ParameterMetaInfo pmi = new ParameterMetaInfo();
			pmi.add(super.fields(COLUMNS[0]).getName(), groupName, Types.VARCHAR);
			buf.append("WHERE ").append(super.fields(COLUMNS[0]).getName()).append("=?");
			rs = super.query(fields().toArray(), buf.substring(0), pmi, true);

			// With no match the result stays null; if several rows share the name, the last one
			// read wins.
			while (rs.next()) {
				groupRecord = readRecord(rs);
			}
			// endwhile
		} catch (SQLException sqle) {
			ServiceLogger.logError(sqle);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				// endif
			} catch (Exception ex2) {
				ServiceLogger.logError(ex2);
			}
			// end finally block
		}
		// end try-catch
		return groupRecord;
	}

	// ** read the grouprecord from recordset
	private synchronized GroupRecord readRecord(Recordset rs) throws SQLException {
		GroupRecord record = new GroupRecord();
		// Initialize Group structure
		record.setName(rs.getString(COLUMNS[0]));
		record.setBuiltin(rs.getBoolean(COLUMNS[1]));
		record.setDescription(rs.getString(COLUMNS[2]));
		record.setType(rs.getInt(COLUMNS[3]));

		// return GroupRecord object
		return record;
	}

	// ** get all groups ojbect
	public synchronized Vector getAllGroups() {
		// On an SQL error this returns whatever rows were read before it, possibly none, never
		// null.
		Vector ret = new Vector();

		Recordset rs = null;
		try {
			rs = super.query(fields().toArray(), null, true);
			while (rs.next()) {
				GroupRecord record = readRecord(rs);
				if (record != null)
					ret.add(record);
			}
		} catch (SQLException sqle) {
			ServiceLogger.logError(sqle);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				// endif
			} catch (Exception ex2) {
				ServiceLogger.logError(ex2);
			}
			// end finally block
		}
		// end try-catch
		return ret;
	}

	public synchronized Vector getAllGroupsName() {
		Vector ret = new Vector();

		FieldValue resultColumn[] = new FieldValue[1];
		resultColumn[0] = fields(COLUMNS[0]).createFieldValue();

		Recordset rs = null;

		try {
			// Every field is fetched but only the name is read; null names are skipped.
			rs = super.query(fields().toArray(), null, true);

			while (rs.next()) {
				String groupName = rs.getString(COLUMNS[0]);
				if (groupName != null)
					ret.add(groupName);
			}
			// endwhile
		} catch (SQLException sqle) {
			// Unlike getAllGroups, an SQL error here gives null rather than a partial list.
			ret = null;
			ServiceLogger.logError(sqle);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				// endif
			} catch (Exception ex2) {
				ServiceLogger.logError(ex2);
			}
			// end finally block
		}
		// end try-catch

		return ret;
	}
}
