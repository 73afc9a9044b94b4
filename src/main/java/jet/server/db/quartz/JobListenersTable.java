package jet.server.db.quartz;

import java.sql.SQLException;

import jet.server.api.db.Database;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Table;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.TableImpl;
import jet.server.log.ServiceLogger;

/**
 * Table JR_QRTZ_JOB_LISTENERS of the Quartz job store of a realm (table prefix JR_QRTZ_): the listeners of the jobs.
 */
public class JobListenersTable extends TableImpl implements Table {

	public static final String TABLE_NAME = "JR_QRTZ_JOB_LISTENERS";

	/** the table whose rows the rows of this table belong to */
	private JobDetailsTable jobDetailsTable;

	/**
	 * Returns null when the table can not be opened; the error is logged.
	 */
	public static JobListenersTable newInstance(Database database, JobDetailsTable jobDetailsTable) {
		// Any failure ends here, and the caller gets null.
		try {
			return new JobListenersTable(database, jobDetailsTable);
		} catch (Exception e) {
			ServiceLogger.logError(1640001, TABLE_NAME, 1);
			ServiceLogger.logError(e, 1);
			return null;
		}
	}

	private JobListenersTable(Database database, JobDetailsTable jobDetailsTable) throws InstantiationException, SQLException {
		super(database, TABLE_NAME);
		this.jobDetailsTable = jobDetailsTable;
		// JOB_NAME and JOB_GROUP must match the type and size of the same pair in
		// JR_QRTZ_JOB_DETAILS, whose rows these belong to.
		super.append(new FieldImpl(getName(), "JOB_NAME", JDBCType.VARCHAR, 200, 9, 0));
		super.append(new FieldImpl(getName(), "JOB_GROUP", JDBCType.VARCHAR, 200, 9, 0));
		super.append(new FieldImpl(getName(), "JOB_LISTENER", JDBCType.VARCHAR, 200, 9, 0));
		// The table is created only when it is absent, and it is appended to the database only
		// after it exists.
		if (!database.tables().contains(super.getName()))
			adapter.createTable(this);
		((DatabaseImpl) database).append(this);
	}
}
