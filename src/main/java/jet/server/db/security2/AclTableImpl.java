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
 * Table ACLS_2: the access control lists of a realm and their owners.
 */
public class AclTableImpl extends TableImpl implements Table, AclTable
{
	public static final int VERSION = 2;
	private static final String TABLENAME = "ACLS_2";

	static final String[] FIELD_NAMES = { "acl_id", "owner" };

	/**
	 * Returns null when the table can not be opened; the error is logged.
	 */
	public static AclTableImpl newInstance(Database database, UpdateDetailsTable details)
	{
		try
		{
			return new AclTableImpl(database, details);
		}
		catch (Exception e)
		{
			ServiceLogger.logError(1640001, TABLENAME, 1);
			ServiceLogger.logError(e, 1);
		}
		return null;
	}

	private AclTableImpl(Database database, UpdateDetailsTable details) throws InstantiationException, SQLException
	{
		super(database, TABLENAME);

		super.append(new FieldImpl(getName(), FIELD_NAMES[0], JDBCType.INTEGER, 0, 9, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[1], JDBCType.VARCHAR, 256, 0, 0));
		if (!database.tables().contains(super.getName()))
		{
			adapter.createTable(this);
		}
		((DatabaseImpl) database).append(this);
	}
}
