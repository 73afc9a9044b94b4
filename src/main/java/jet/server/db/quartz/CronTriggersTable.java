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
 * Table JR_QRTZ_CRON_TRIGGERS of the Quartz job store of a realm (table prefix JR_QRTZ_): the cron expressions of the cron triggers.
 */
public class CronTriggersTable extends TableImpl implements Table {

	public static final String TABLE_NAME = "JR_QRTZ_CRON_TRIGGERS";

	/** the table whose rows the rows of this table belong to */
	private TriggersTable triggersTable;

	/**
	 * Returns null when the table can not be opened; the error is logged.
	 */
	public static CronTriggersTable newInstance(Database database, TriggersTable triggersTable) {
		// Any failure ends here, and the caller gets null.
		try {
			return new CronTriggersTable(database, triggersTable);
		} catch (Exception e) {
			ServiceLogger.logError(1640001, TABLE_NAME, 1);
			ServiceLogger.logError(e, 1);
			return null;
		}
	}

	private CronTriggersTable(Database database, TriggersTable triggersTable) throws InstantiationException, SQLException {
		super(database, TABLE_NAME);
		this.triggersTable = triggersTable;
		// This pair refers to a row of JR_QRTZ_TRIGGERS. Its type and size must stay equal to the
		// columns there.
		super.append(new FieldImpl(getName(), "TRIGGER_NAME", JDBCType.VARCHAR, 200, 9, 0));
		super.append(new FieldImpl(getName(), "TRIGGER_GROUP", JDBCType.VARCHAR, 200, 9, 0));
		super.append(new FieldImpl(getName(), "CRON_EXPRESSION", JDBCType.VARCHAR, 120, 1, 0));
		super.append(new FieldImpl(getName(), "TIME_ZONE_ID", JDBCType.VARCHAR, 80, 0, 0));
		// The table is created only when it is absent, so changing these fields does not alter an
		// existing table. It is appended to the database only after it exists.
		if (!database.tables().contains(super.getName()))
			adapter.createTable(this);
		((DatabaseImpl) database).append(this);
	}
}
