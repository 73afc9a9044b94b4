/*
 * Defines the two-column table that maps a scheduled task id to the time it last ran. It creates
 * the table in the database when it is missing and registers it with the database object.
 * Construction goes only through newInstance, which turns any failure into a logged error and a
 * null result.
 */
package jet.server.db;

import java.sql.SQLException;

import jet.server.api.db.Database;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Table;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.TableImpl;
import jet.server.log.ServiceLogger;

/**
 * Table SCHDLASTEXETIME_1: a scheduled task and the time it last ran.
 */
public class SchdLastExeTimeTableImpl extends TableImpl implements Table, SchdLastExeTimeTable {

	public static final String TABLE_NAME = "SCHDLASTEXETIME_1";

	static final String COLUMNS[] = { "taskID", "lastExeTime" };

	/**
	 * Returns null when the table can not be opened; the error is logged.
	 */
	public static SchdLastExeTimeTableImpl newInstance(Database db) {
		try {
			return new SchdLastExeTimeTableImpl(db);
		} catch (Exception e) {
			ServiceLogger.logError(1640001, TABLE_NAME, 1);
			ServiceLogger.logError(e, 1);
			return null;
		}
	}

	private SchdLastExeTimeTableImpl(Database db) throws InstantiationException, SQLException {
		super(db, TABLE_NAME);
		super.append(new FieldImpl(getName(), COLUMNS[0], JDBCType.VARCHAR, 128, 9, 0));
		super.append(new FieldImpl(getName(), COLUMNS[1], JDBCType.BIGINT, 0, 1, 0));
		// Both columns must be appended before createTable so the new table gets them; a table
		// that already exists is used as found.
		if (!db.tables().contains(super.getName()))
			adapter.createTable(this);
		((DatabaseImpl) db).append(this);
	}
}
