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
 * Table JR_QRTZ_SCHEDULER_STATE of the Quartz job store of a realm (table prefix JR_QRTZ_): the check-in times of the schedulers of a cluster.
 */
public class SchedulerStateTable extends TableImpl implements Table {

	public static final String TABLE_NAME = "JR_QRTZ_SCHEDULER_STATE";

	/**
	 * Returns null when the table can not be opened; the error is logged.
	 */
	public static SchedulerStateTable newInstance(Database database) {
		// Any failure ends here. The caller gets null, and the table is not appended to the
		// database.
		try {
			return new SchedulerStateTable(database);
		} catch (Exception e) {
			ServiceLogger.logError(1640001, TABLE_NAME, 1);
			ServiceLogger.logError(e, 1);
			return null;
		}
	}

	private SchedulerStateTable(Database database) throws InstantiationException, SQLException {
		super(database, TABLE_NAME);
		super.append(new FieldImpl(getName(), "INSTANCE_NAME", JDBCType.VARCHAR, 200, 9, 0));
		// Both values are longs in milliseconds as Quartz keeps them, so they need BIGINT.
		super.append(new FieldImpl(getName(), "LAST_CHECKIN_TIME", JDBCType.BIGINT, 0, 1, 0));
		super.append(new FieldImpl(getName(), "CHECKIN_INTERVAL", JDBCType.BIGINT, 0, 1, 0));
		// The table is created only when it is absent, so changing the fields above does not alter
		// an existing table.
		if (!database.tables().contains(super.getName()))
			adapter.createTable(this);
		((DatabaseImpl) database).append(this);
	}
}
