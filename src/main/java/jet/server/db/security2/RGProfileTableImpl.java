package jet.server.db.security2;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import jet.server.api.db.Database;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.log.ServiceLogger;

/**
 * Table RGPROFILES_1: which groups are members of which roles.
 */
public class RGProfileTableImpl extends TableImpl implements Table, RGProfileTable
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
		super(database, TABLENAME);

		super.append(new FieldImpl(getName(), FIELD_NAMES[0], JDBCType.VARCHAR, 32, 0, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[1], JDBCType.VARCHAR, 32, 0, 0));
		if (!database.tables().contains(super.getName()))
		{
			adapter.createTable(this);
		}
		((DatabaseImpl) database).append(this);
	}

	/**
	 * The values of column 1 of the rows whose column 0 holds the name.
	 */
	public synchronized Vector getGroupsByRole(String name)
	{
		Vector names = new Vector();
		Recordset rs = null;
		try
		{
			ParameterMetaInfo pmi = new ParameterMetaInfo();
			pmi.add(FIELD_NAMES[0], name, Types.VARCHAR);
			rs = super.query(fields().toArray(), "WHERE " + fields(0).getName() + "=?", pmi, true);
			while (rs.next())
				names.add(rs.getString(1));
		}
		catch (SQLException e)
		{
			ServiceLogger.logError(e);
		}
		finally
		{
			if (rs != null)
				rs.close();
		}
		return names;
	}
}
