package jet.server.db.security2;

import java.sql.SQLException;

import jet.server.api.db.Database;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Table;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.TableImpl;
import jet.server.log.ServiceLogger;

/**
 * Table USERS_4: the users of a realm.
 */
public class UserTableImpl extends TableImpl implements Table, UserTable
{
	public static final int VERSION = 4;
	private static final String TABLENAME = "USERS_4";

	static final String[] FIELD_NAMES = { "name", "password", "buildin", "description", "user_type" };

	/**
	 * Returns null when the table can not be opened; the error is logged.
	 */
	public static UserTableImpl newInstance(Database database, UpdateDetailsTable details)
	{
		try
		{
			return new UserTableImpl(database, details);
		}
		catch (Exception e)
		{
			ServiceLogger.logError(1640001, TABLENAME, 1);
			ServiceLogger.logError(e, 1);
		}
		return null;
	}

	private UserTableImpl(Database database, UpdateDetailsTable details) throws InstantiationException, SQLException
	{
		super(database, TABLENAME);

		super.append(new FieldImpl(getName(), FIELD_NAMES[0], JDBCType.VARCHAR, 256, 9, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[1], JDBCType.VARCHAR, 256, 0, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[2], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[3], JDBCType.VARCHAR, 256, 16, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[4], JDBCType.INTEGER, 0, 1, 0));
		if (!database.tables().contains(super.getName()))
		{
			adapter.createTable(this);
		}
		((DatabaseImpl) database).append(this);
	}
}
