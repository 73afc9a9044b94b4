package jet.server.db.security2;

import java.sql.SQLException;
import java.util.Vector;

import jet.server.api.db.Database;
import jet.server.log.ServiceLogger;

/**
 * Table RGPROFILES_1: which groups are members of which roles.
 */
public class RGProfileTableImpl extends AbstractProfileTable implements RGProfileTable
{
	public static final int VERSION = 1;
	private static final String TABLENAME = "RGPROFILES_1";

	static final String[] FIELD_NAMES = { "role_name", "group_name" };

	/**
	 * Returns null when the table can not be opened; the error is logged.
	 */
	public static RGProfileTableImpl newInstance(Database database)
	{
		try
		{
			return new RGProfileTableImpl(database);
		}
		catch (Exception e)
		{
			ServiceLogger.logError(1640001, TABLENAME, 1);
			ServiceLogger.logError(e, 1);
		}
		return null;
	}

	private RGProfileTableImpl(Database database) throws InstantiationException, SQLException
	{
		// Both role_name and group_name are 32 characters wide.
		super(database, TABLENAME, FIELD_NAMES, 32);
	}

	/**
	 * The groups of the role.
	 */
	public Vector getGroupsByRole(String name)
	{
		// Only direct rows of the role are read; a database error also gives an empty Vector.
		return getMembers(name);
	}
}
