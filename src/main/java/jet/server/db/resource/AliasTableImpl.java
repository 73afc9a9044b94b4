/*
 * Keeps aliases in a two-column table and implements the add, delete and read-all operations on
 * it. The table is opened like the other tables: columns are appended, the table is created only
 * when missing and then registered, and a failure gives a logged error and a null result. Each
 * operation locks the instance and logs SQL errors instead of throwing them.
 */
package jet.server.db.resource;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;

import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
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

	public synchronized boolean addRecord(String alias, String resourcePath)
	{
		// values() gives one FieldValue per column in append order, so index 0 is the alias and
		// index 1 the resource path.
		FieldValue[] values = super.fields().values();
		values[0].setValue(alias);
		values[1].setValue(resourcePath);
		try
		{
			return super.insert(values) > 0;
		}
		catch (SQLException e)
		{
			ServiceLogger.logError(e);
			return false;
		}
	}

	public synchronized boolean deleteRecord(String alias)
	{
		ParameterMetaInfo pmi = new ParameterMetaInfo();
		pmi.add(COLUMN_NAMES[0], alias, Types.VARCHAR);
		try
		{
			// The alias is bound to the placeholder as VARCHAR. The result is true only when at
			// least one row was removed, so an unknown alias gives false.
			return super.delete("WHERE " + fields(0).getName() + "=?", pmi) > 0;
		}
		catch (SQLException e)
		{
			ServiceLogger.logError(e);
			return false;
		}
	}

	/**
	 * The resource path of each alias, by alias; null when they can not be read.
	 */
	public synchronized Hashtable getAllAliases()
	{
		Hashtable aliases = new Hashtable();
		Recordset rs = null;
		try
		{
			rs = super.query(fields().toArray(), null, true);
			while (rs.next())
			{
				// Hashtable rejects null keys and values with a NullPointerException, so rows with
				// either column null are skipped; for a repeated alias the later row wins.
				if (rs.getString(0) != null && rs.getString(1) != null)
					aliases.put(rs.getString(0), rs.getString(1));
			}
		}
		catch (SQLException e)
		{
			ServiceLogger.logError(e);
			aliases = null;
		}
		finally
		{
			if (rs != null)
				rs.close();
		}
		return aliases;
	}
}
