/*
 * Describes the table of job details and makes sure it exists. The private constructor appends
 * nine columns, ending with the job data as a BLOB, creates the table through the adapter only if
 * the database lacks it, and registers it with the database. newInstance turns any failure into a
 * logged error and a null return.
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
 * Table JR_QRTZ_JOB_DETAILS of the Quartz job store of a realm (table prefix JR_QRTZ_): the jobs.
 */
public class JobDetailsTable extends TableImpl implements Table {

	public static final String TABLE_NAME = "JR_QRTZ_JOB_DETAILS";

	/**
	 * Column type of the four flag columns, looked up once from java.sql.Types.BOOLEAN.
	 */
	private static final JDBCType BOOLEAN = JDBCType.getJDBCType(Types.BOOLEAN);

	/**
	 * Returns null when the table can not be opened; the error is logged.
	 */
	public static JobDetailsTable newInstance(Database database) {
		try {
			return new JobDetailsTable(database);
		} catch (Exception e) {
			ServiceLogger.logError(1640001, TABLE_NAME, 1);
			ServiceLogger.logError(e, 1);
			return null;
		}
	}

	private JobDetailsTable(Database database) throws InstantiationException, SQLException {
		super(database, TABLE_NAME);
		super.append(new FieldImpl(getName(), "JOB_NAME", JDBCType.VARCHAR, 200, 9, 0));
		super.append(new FieldImpl(getName(), "JOB_GROUP", JDBCType.VARCHAR, 200, 9, 0));
		super.append(new FieldImpl(getName(), "DESCRIPTION", JDBCType.VARCHAR, 250, 0, 0));
		super.append(new FieldImpl(getName(), "JOB_CLASS_NAME", JDBCType.VARCHAR, 250, 1, 0));
		super.append(new FieldImpl(getName(), "IS_DURABLE", BOOLEAN, 0, 1, 0));
		super.append(new FieldImpl(getName(), "IS_VOLATILE", BOOLEAN, 0, 1, 0));
		super.append(new FieldImpl(getName(), "IS_STATEFUL", BOOLEAN, 0, 1, 0));
		super.append(new FieldImpl(getName(), "REQUESTS_RECOVERY", BOOLEAN, 0, 1, 0));
		super.append(new FieldImpl(getName(), "JOB_DATA", JDBCType.BLOB, 0, 0, 0));
		// An existing table is not recreated or altered here, so a column added above only reaches
		// tables created from now on.
		if (!database.tables().contains(super.getName()))
			adapter.createTable(this);
		((DatabaseImpl) database).append(this);
	}
}
