/*
 * Describes the table of fired triggers and makes sure it exists in the database. newInstance
 * calls the private constructor, which appends twelve columns in order, creates the table through
 * the adapter only when the database does not list it, and then registers it with the database.
 * Any exception along the way is logged and becomes a null result, so callers have to check for
 * null.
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
 * Table JR_QRTZ_FIRED_TRIGGERS of the Quartz job store of a realm (table prefix JR_QRTZ_): the triggers being fired.
 */
public class FiredTriggersTable extends TableImpl implements Table {

	public static final String TABLE_NAME = "JR_QRTZ_FIRED_TRIGGERS";

	/**
	 * Column type shared by the three flag columns, looked up once from java.sql.Types.BOOLEAN.
	 */
	private static final JDBCType BOOLEAN = JDBCType.getJDBCType(Types.BOOLEAN);

	/**
	 * Returns null when the table can not be opened; the error is logged.
	 */
	public static FiredTriggersTable newInstance(Database database) {
		try {
			return new FiredTriggersTable(database);
		} catch (Exception e) {
			ServiceLogger.logError(1640001, TABLE_NAME, 1);
			ServiceLogger.logError(e, 1);
			return null;
		}
	}

	private FiredTriggersTable(Database database) throws InstantiationException, SQLException {
		super(database, TABLE_NAME);
		super.append(new FieldImpl(getName(), "ENTRY_ID", JDBCType.VARCHAR, 95, 9, 0));
		super.append(new FieldImpl(getName(), "TRIGGER_NAME", JDBCType.VARCHAR, 200, 1, 0));
		super.append(new FieldImpl(getName(), "TRIGGER_GROUP", JDBCType.VARCHAR, 200, 1, 0));
		super.append(new FieldImpl(getName(), "IS_VOLATILE", BOOLEAN, 0, 1, 0));
		super.append(new FieldImpl(getName(), "INSTANCE_NAME", JDBCType.VARCHAR, 200, 1, 0));
		super.append(new FieldImpl(getName(), "FIRED_TIME", JDBCType.BIGINT, 0, 1, 0));
		super.append(new FieldImpl(getName(), "PRIORITY", JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(getName(), "STATE", JDBCType.VARCHAR, 16, 1, 0));
		super.append(new FieldImpl(getName(), "JOB_NAME", JDBCType.VARCHAR, 200, 0, 0));
		super.append(new FieldImpl(getName(), "JOB_GROUP", JDBCType.VARCHAR, 200, 0, 0));
		super.append(new FieldImpl(getName(), "IS_STATEFUL", BOOLEAN, 0, 0, 0));
		super.append(new FieldImpl(getName(), "REQUESTS_RECOVERY", BOOLEAN, 0, 0, 0));
		// Columns must be appended before this check, since createTable builds the table from
		// them; a table that already exists is kept as it is.
		if (!database.tables().contains(super.getName()))
			adapter.createTable(this);
		((DatabaseImpl) database).append(this);
	}
}
