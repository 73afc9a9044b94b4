package jet.server.db.security2;

import java.sql.SQLException;
import java.util.Vector;

import jet.server.api.db.Database;
import jet.server.db.UpdateDetailsTable;
import jet.server.log.ServiceLogger;

/**
 * Table GUPROFILES_2: which users are members of which groups.
 */
public class GUProfileTableImpl extends AbstractProfileTable implements GUProfileTable
{
	public static final int VERSION = 2;
	private static final String TABLENAME = "GUPROFILES_2";

	static final String[] FIELD_NAMES = { "group_name", "user_name" };

	/**
	 * Returns null when the table can not be opened; the error is logged.
	 */
	public static GUProfileTableImpl newInstance(Database database, UpdateDetailsTable details)
	{
		try
		{
			return new GUProfileTableImpl(database, details);
		}
		catch (Exception e)
		{
			ServiceLogger.logError(1640001, TABLENAME, 1);
			ServiceLogger.logError(e, 1);
		}
		return null;
	}

	private GUProfileTableImpl(Database database, UpdateDetailsTable details) throws InstantiationException, SQLException
	{
		// 256 sets user_name; group_name stays 32 characters from AbstractProfileTable.
		super(database, TABLENAME, FIELD_NAMES, 256);
	}

	/**
	 * The users of the group.
	 */
	public Vector getSubUsers(String name)
	{
		// Only direct rows of the group are read; a database error also gives an empty Vector.
		return getMembers(name);
	}
}
