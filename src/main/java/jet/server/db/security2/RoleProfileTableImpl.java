package jet.server.db.security2;

import java.sql.SQLException;
import java.util.Vector;

import jet.server.api.db.Database;
import jet.server.db.UpdateDetailsTable;
import jet.server.log.ServiceLogger;

/**
 * Table ROLEPROFILES_2: which roles are sub roles of which.
 */
public class RoleProfileTableImpl extends AbstractProfileTable implements RoleProfileTable
{
	public static final int VERSION = 2;
	private static final String TABLENAME = "ROLEPROFILES_2";

	static final String[] FIELD_NAMES = { "role_name", "sub_role_name" };

	/**
	 * Returns null when the table can not be opened; the error is logged.
	 */
	public static RoleProfileTableImpl newInstance(Database database, UpdateDetailsTable details)
	{
		try
		{
			return new RoleProfileTableImpl(database, details);
		}
		catch (Exception e)
		{
			ServiceLogger.logError(1640001, TABLENAME, 1);
			ServiceLogger.logError(e, 1);
		}
		return null;
	}

	private RoleProfileTableImpl(Database database, UpdateDetailsTable details) throws InstantiationException, SQLException
	{
		// Both role_name and sub_role_name are 32 characters wide.
		super(database, TABLENAME, FIELD_NAMES, 32);
	}

	/**
	 * The sub roles of the role.
	 */
	public Vector getSubRoles(String name)
	{
		// Sub roles of sub roles need further calls; a database error gives an empty Vector.
		return getMembers(name);
	}
}
