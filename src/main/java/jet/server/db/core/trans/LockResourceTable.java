/*
 * Maps a table of names, RESOURCE_LOCK, onto TableImpl. The constructor declares the single
 * VARCHAR column LOCK_NAME, creates the table only if the database does not list it yet, and
 * registers it with the database as an ordinary, profile and system table. addLock, deleteLock and
 * deleteLocks then insert one name, delete the rows matching one name, or delete every row.
 */
package jet.server.db.core.trans;

import java.sql.SQLException;

import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.log.ServiceLogger;

public class LockResourceTable extends TableImpl implements LockTableIntf {
	public static final String TABLE_NAME = "RESOURCE_LOCK";
	public static final String COL_LOCK_NAME = "LOCK_NAME";

	public LockResourceTable(Database db) throws InstantiationException,
			SQLException {
		super(db, LockResourceTable.TABLE_NAME);

		super.append(new FieldImpl(this.getName(),
				LockResourceTable.COL_LOCK_NAME, JDBCType.VARCHAR, 512,
				9, 0));
		// The table is created only when the database's table list does not already contain it, so
		// an existing table keeps its rows.
		if (!db.tables().contains(super.getName()))
			adapter.createTable(this);
		((DatabaseImpl) db).append(this);
		((DatabaseImpl) db).appendProfileTable(this);
		((DatabaseImpl) db).appendSystemTable(this);
	}

	public String getTableName() {
		return super.getName();
	}
	@Override
	public String getTableDescName() {
		return "resourceLock@"+getDatabase().getName();
	}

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

			// Reports true only when the insert affects at least one row; an SQLException is
			// logged and reported as false.
			return super.insert(values) > 0;
		} catch (SQLException e) {
			ServiceLogger.logError(e, 3);
		}
		return false;

	}

	/* (non-Javadoc)
	 * @see jet.server.db.core.trans.LockTableIntf#deleteLock(java.lang.String)
	 */
	public int deleteLock(String lock_name) {
		try {

			StringBuilder sb=new StringBuilder();
			// Builds the parameterized clause "WHERE LOCK_NAME=?" so the name is bound as a typed
			// parameter rather than placed in the SQL text.
			sb.append("WHERE ").append(this.fields(0).getName()).append("=?");
			ParameterMetaInfo pmi=new ParameterMetaInfo();
			pmi.add(this.fields(0).getName(), lock_name, this.fields(0).getJDBCType().dataType());
			
			// Returns the number of deleted rows; an SQLException is logged and reported as 0, the
			// same as when no row matched.
			return super.delete(sb.toString(),pmi);  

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
			return super.delete("");//执行删除整表命令

		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}
}
