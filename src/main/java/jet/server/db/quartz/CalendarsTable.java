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
 * Table JR_QRTZ_CALENDARS of the Quartz job store of a realm (table prefix JR_QRTZ_): the calendars of the triggers.
 */
public class CalendarsTable extends TableImpl implements Table {

	public static final String TABLE_NAME = "JR_QRTZ_CALENDARS";

	/**
	 * Returns null when the table can not be opened; the error is logged.
	 */
	public static CalendarsTable newInstance(Database database) {
		// Any failure ends here. The caller gets null, and the table is not appended to the
		// database.
		try {
			return new CalendarsTable(database);
		} catch (Exception e) {
			ServiceLogger.logError(1640001, TABLE_NAME, 1);
			ServiceLogger.logError(e, 1);
			return null;
		}
	}

	private CalendarsTable(Database database) throws InstantiationException, SQLException {
		super(database, TABLE_NAME);
		// The column names are those the Quartz JDBC job store reads and writes, so renaming one
		// breaks the scheduler.
		super.append(new FieldImpl(getName(), "CALENDAR_NAME", JDBCType.VARCHAR, 200, 9, 0));
		super.append(new FieldImpl(getName(), "CALENDAR", JDBCType.BLOB, 0, 1, 0));
		// The table is created only when it is missing, so an existing table keeps its columns.
		if (!database.tables().contains(super.getName()))
			adapter.createTable(this);
		((DatabaseImpl) database).append(this);
	}
}
