/*
 * Keeps a table of names, TBL_LOCK_MIREVO, with one row per table name of the owning database. The
 * constructor declares the VARCHAR column LOCK_NAME, creates and registers the table as
 * LockResourceTable does, then adds a row for each database table not yet listed. addLock,
 * deleteLock and deleteLocks insert, delete by name, or delete every row, returning false or 0
 * when an SQL error is logged.
 */
package jet.server.db.core.trans;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.log.ServiceLogger;

public class LockTable extends TableImpl implements LockTableIntf {

	public static final String TABLE_NAME = "TBL_LOCK_MIREVO";
	public static final String COL_LOCK_NAME = "LOCK_NAME";

	public LockTable(Database db) throws InstantiationException, SQLException {
		super(db, LockTable.TABLE_NAME);
		super.append(new FieldImpl(this.getName(), LockTable.COL_LOCK_NAME,
				JDBCType.VARCHAR, 255, 9, 0));
		if (!db.tables().contains(super.getName()))
			adapter.createTable(this);
		((DatabaseImpl) db).append(this);
		((DatabaseImpl) db).appendProfileTable(this);
		((DatabaseImpl) db).appendSystemTable(this);
		// checking the tables.
		// the tables does not been locked yet
		List ls = new ArrayList(((DatabaseImpl) db).getTables());
		// remove the already existed lock item have in the table
		Recordset rs = super.query(this.fields().toArray(), "", true);
		try {
			while (rs.next()) {
				ls.remove(rs.getString(0));
			}
		} finally {
		    // The recordset is closed even if reading a row throws, before any inserts run.
		    rs.close();
		}
		// adding the rest tables into lock table

		for (java.util.Iterator it = ls.iterator(); it.hasNext();) {
			// Only the names still left in the list get a row, so building the table again over
			// existing data adds rows just for tables that are new since then.
			this.addLock((String) it.next());
		}
	}

	/* (non-Javadoc)
	 * @see jet.server.db.core.trans.LockTableIntf#getTableName()
	 */
	public String getTableName() {
		return super.getName();
	}
	
	public String getTableDescName() {
		return "tableLock@"+getDatabase().getName();
	}

	/* (non-Javadoc)
	 * @see jet.server.db.core.trans.LockTableIntf#getColumnName()
	 */
	public String getColumnName() {
		return this.fields(0).getName();
	}

	/* (non-Javadoc)
	 * @see jet.server.db.core.trans.LockTableIntf#addLock(java.lang.String)
	 */
	public boolean addLock(String lock_name) {

		FieldValue[] values = this.fields().values();
		values[0].setValue(lock_name);
		try {

			return super.insert(values) > 0;
		} catch (SQLException e) {
			// Unlike LockResourceTable, only the exception message is logged; a failed insert
			// still returns false.
			ServiceLogger.logError(e.getMessage(), 3);
		}
		return false;

	}

	/* (non-Javadoc)
	 * @see jet.server.db.core.trans.LockTableIntf#deleteLock(java.lang.String)
	 */
	public int deleteLock(String lock_name) { 

		try {
			StringBuilder sb = new StringBuilder();
			// Builds the parameterized clause "WHERE LOCK_NAME=?", so the name is bound as a typed
			// parameter rather than placed in the SQL text.
			sb.append("WHERE ").append(this.fields(0).getName()).append("=?");
			ParameterMetaInfo pmi = new ParameterMetaInfo();
			pmi.add(this.fields(0).getName(), lock_name, this.fields(0)
					.getJDBCType().dataType());

			return super.delete(sb.toString(), pmi);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}

	/* (non-Javadoc)
	 * @see jet.server.db.core.trans.LockTableIntf#deleteLocks()
	 */
	public int deleteLocks() {

		try {
			// An empty condition deletes every row; the deleted-row count is returned, or 0 when
			// an SQLException is logged.
			return super.delete("");
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}
}
