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
 * A table of two names a row: the name in column 1 belongs to the name in column 0.
 */
abstract class AbstractProfileTable extends TableImpl implements Table
{
	/**
	 * Column names of the subclass: index 0 is the owning name, index 1 the member name.
	 */
	private String[] fieldNames;

	/**
	 * @param size the size of column 1; column 0 holds 32
	 */
	protected AbstractProfileTable(Database database, String tableName, String[] fieldNames, int size)
		throws InstantiationException, SQLException
	{
		super(database, tableName);
		this.fieldNames = fieldNames;

		// Column 0 is always 32 characters wide; the size argument only sets column 1.
		super.append(new FieldImpl(getName(), fieldNames[0], JDBCType.VARCHAR, 32, 0, 0));
		super.append(new FieldImpl(getName(), fieldNames[1], JDBCType.VARCHAR, size, 0, 0));
		// The table is created only when the database lacks it; an existing table is used as it
		// stands.
		if (!database.tables().contains(super.getName()))
		{
			adapter.createTable(this);
		}
		((DatabaseImpl) database).append(this);
	}

	/**
	 * The values of column 1 of the rows whose column 0 holds the name.
	 */
	protected synchronized Vector getMembers(String name)
	{
		Vector names = new Vector();
		Recordset rs = null;
		try
		{
			ParameterMetaInfo pmi = new ParameterMetaInfo();
			pmi.add(fieldNames[0], name, Types.VARCHAR);
			// Recordset columns count from 0, so getString(1) reads the member column.
			rs = super.query(fields().toArray(), "WHERE " + fields(0).getName() + "=?", pmi, true);
			while (rs.next())
				names.add(rs.getString(1));
		}
		catch (SQLException e)
		{
			// On an SQL error the names read so far are returned, so an error can look like an
			// empty result.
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
