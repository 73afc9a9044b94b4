/*
 * Describes the table of triggers and makes sure it exists. The private constructor keeps the job
 * table it was given, appends sixteen columns in order, creates the table through the adapter only
 * when the database does not list it, and registers it with the database. newInstance logs any
 * failure and then returns null. The simple, cron, blob and listener trigger tables each take a
 * TriggersTable in their newInstance, so this one is opened before them.
 */
package jet.server.db.quartz;

import java.sql.SQLException;
import java.sql.Types;

import jet.server.api.db.Database;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Table;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.TableImpl;
import jet.server.log.ServiceLogger;

/**
 * Table JR_QRTZ_TRIGGERS of the Quartz job store of a realm (table prefix JR_QRTZ_): the triggers of the jobs.
 */
public class TriggersTable extends TableImpl implements Table {

	public static final String TABLE_NAME = "JR_QRTZ_TRIGGERS";

	/**
	 * Column type of the single flag column, IS_VOLATILE, looked up once from
	 * java.sql.Types.BOOLEAN.
	 */
	private static final JDBCType BOOLEAN = JDBCType.getJDBCType(Types.BOOLEAN);

	/** the table whose rows the rows of this table belong to */
	private JobDetailsTable jobDetailsTable;

	/**
	 * Returns null when the table can not be opened; the error is logged.
	 */
	public static TriggersTable newInstance(Database database, JobDetailsTable jobDetailsTable) {
		try {
			return new TriggersTable(database, jobDetailsTable);
		} catch (Exception e) {
			ServiceLogger.logError(1640001, TABLE_NAME, 1);
			ServiceLogger.logError(e, 1);
			return null;
		}
	}

	private TriggersTable(Database database, JobDetailsTable jobDetailsTable) throws InstantiationException, SQLException {
		super(database, TABLE_NAME);
		// Keeps the job table passed to newInstance; it is not checked for null here.
		this.jobDetailsTable = jobDetailsTable;
		super.append(new FieldImpl(getName(), "TRIGGER_NAME", JDBCType.VARCHAR, 200, 9, 0));
		super.append(new FieldImpl(getName(), "TRIGGER_GROUP", JDBCType.VARCHAR, 200, 9, 0));
		super.append(new FieldImpl(getName(), "JOB_NAME", JDBCType.VARCHAR, 200, 1, 0));
		super.append(new FieldImpl(getName(), "JOB_GROUP", JDBCType.VARCHAR, 200, 1, 0));
		super.append(new FieldImpl(getName(), "IS_VOLATILE", BOOLEAN, 0, 1, 0));
		super.append(new FieldImpl(getName(), "DESCRIPTION", JDBCType.VARCHAR, 250, 0, 0));
		super.append(new FieldImpl(getName(), "NEXT_FIRE_TIME", JDBCType.BIGINT, 0, 0, 0));
		super.append(new FieldImpl(getName(), "PREV_FIRE_TIME", JDBCType.BIGINT, 0, 0, 0));
		super.append(new FieldImpl(getName(), "PRIORITY", JDBCType.INTEGER, 0, 0, 0));
		super.append(new FieldImpl(getName(), "TRIGGER_STATE", JDBCType.VARCHAR, 16, 1, 0));
		super.append(new FieldImpl(getName(), "TRIGGER_TYPE", JDBCType.VARCHAR, 8, 1, 0));
		super.append(new FieldImpl(getName(), "START_TIME", JDBCType.BIGINT, 0, 1, 0));
		super.append(new FieldImpl(getName(), "END_TIME", JDBCType.BIGINT, 0, 0, 0));
		super.append(new FieldImpl(getName(), "CALENDAR_NAME", JDBCType.VARCHAR, 200, 0, 0));
		super.append(new FieldImpl(getName(), "MISFIRE_INSTR", JDBCType.INTEGER, 0, 0, 0));
		super.append(new FieldImpl(getName(), "JOB_DATA", JDBCType.BLOB, 0, 0, 0));
		// Fields are appended before this check because createTable builds the table from them.
		if (!database.tables().contains(super.getName()))
			adapter.createTable(this);
		((DatabaseImpl) database).append(this);
	}
}
