/*
 * Defines the five columns of the user table, creates the table when it is absent and registers it
 * with the database. Users are then written and read through the inherited insert and query calls.
 * Each public instance method is synchronized on the table object. A failed database call is
 * logged and reported as a null return rather than thrown.
 */
package jet.server.db.security2;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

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
 * Table USERS_4: the users of a realm.
 */
public class UserTableImpl extends TableImpl implements Table, UserTable
{
	public static final int VERSION = 4;
	private static final String TABLENAME = "USERS_4";

	/**
	 * Column names in append order; index i here is also the column index that getUser reads back.
	 */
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
		// An existing table keeps its rows, and its columns are not compared with these.
		if (!database.tables().contains(super.getName()))
		{
			adapter.createTable(this);
		}
		((DatabaseImpl) database).append(this);
	}

	/**
	 * Adds the user; null when it can not be stored.
	 */
	public synchronized UserRecord addRecord(String name, String password, boolean buildin, String description, int type)
	{
		// The values array is filled by position, so its indexes must follow FIELD_NAMES.
		FieldValue[] values = super.fields().values();
		values[0].setValue(name);
		values[1].setValue(password);
		values[2].setValue(new Boolean(buildin));
		values[3].setValue(description);
		values[4].setValue(new Integer(type));
		try
		{
			super.insert(values);
			// The returned record is built from the arguments, not read back from the table.
			return new UserRecord(name, password, buildin, description, type);
		}
		catch (SQLException e)
		{
			ServiceLogger.logError(e);
			return null;
		}
	}

	public synchronized Vector getAllUsersName()
	{
		Vector names = new Vector();
		Recordset rs = null;
		try
		{
			// A null condition reads every row, but only column 0, the name, is collected.
			rs = super.query(fields().toArray(), null, true);
			while (rs.next())
				names.add(rs.getString(0));
		}
		catch (SQLException e)
		{
			ServiceLogger.logError(e);
			// Returning null instead of a partial list lets callers tell a failed read from an
			// empty table.
			names = null;
		}
		finally
		{
			if (rs != null)
				rs.close();
		}
		return names;
	}

	public synchronized UserRecord getUser(String name)
	{
		Recordset rs = null;
		try
		{
			ParameterMetaInfo pmi = new ParameterMetaInfo();
			pmi.add(FIELD_NAMES[0], name, Types.VARCHAR);
			rs = super.query(fields().toArray(), "WHERE " + fields(0).getName() + "=?", pmi, true);
			// Only the first matching row is read; when there is none, control falls through to
			// return null.
			if (rs.next())
				return new UserRecord(rs.getString(0), rs.getString(1), rs.getBoolean(2), rs.getString(3), rs.getInt(4));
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
		return null;
	}
}
