package jet.server.db.resource;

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
 * Table ALIASES_2: an alias name and the path of the resource it stands for.
 */
public class AliasTableImpl extends TableImpl implements Table, AliasTable
{
	public static final String TABLE_NAME = "ALIASES_2";

	private static final String[] COLUMN_NAMES = { "alias", "resourcePath" };

	/**
	 * Returns null when the table can not be opened; the error is logged.
	 */
	public static AliasTableImpl newInstance(Database database, UpdateDetailsTable details)
	{
		try
		{
			return new AliasTableImpl(database);
		}
		catch (Exception e)
		{
			ServiceLogger.logError(1640001, TABLE_NAME, 1);
			ServiceLogger.logError(e, 1);
		}
		return null;
	}

	private AliasTableImpl(Database database) throws InstantiationException, SQLException
	{
		super(database, TABLE_NAME);
		super.append(new FieldImpl(getName(), COLUMN_NAMES[0], JDBCType.VARCHAR, 256, 9, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[1], JDBCType.VARCHAR, 1024, 0, 0));
		if (!database.tables().contains(super.getName()))
		{
			adapter.createTable(this);
		}
		((DatabaseImpl) database).append(this);
	}
}
