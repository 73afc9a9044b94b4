package jet.server.db.security2;

import java.sql.SQLException;
import java.sql.Types;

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
			// Logs the message code with the table name, then the exception itself.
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

	/**
	 * Adds an access control list owned by the user and returns its id (one more than the
	 * highest); -1 when it can not be stored.
	 */
	public synchronized int addRecord(String owner)
	{
		try
		{
			// Reading the highest id and inserting are kept together only by this method's lock on
			// this instance.
			Number max = super.queryMaxValue(FIELD_NAMES[0], null, false);
			// A maximum of Integer.MIN_VALUE is taken as an empty table, giving id 1. With highest
			// id 7 the next is 8.
			int aclID = max.intValue() == Integer.MIN_VALUE ? 1 : max.intValue() + 1;
			FieldValue[] values = super.fields().values();
			// Values follow the field order: 0 is acl_id, 1 is owner.
			values[0].setValue(new Integer(aclID));
			values[1].setValue(owner);
			super.insert(values);
			return aclID;
		}
		catch (SQLException e)
		{
			ServiceLogger.logError(e);
			// Ids start at 1 and grow, so -1 never names a stored list.
			return -1;
		}
	}

	public synchronized boolean deleteRecord(int aclID)
	{
		try
		{
			ParameterMetaInfo pmi = new ParameterMetaInfo();
			pmi.add(FIELD_NAMES[0], String.valueOf(aclID), Types.INTEGER);
			// True only when at least one row was deleted.
			return super.delete("WHERE " + fields(0).getName() + "=?", pmi) > 0;
		}
		catch (SQLException e)
		{
			ServiceLogger.logError(e);
			return false;
		}
	}

	/**
	 * The id of the first access control list the user owns; -1 when there is none.
	 */
	public synchronized int getAclID(String owner)
	{
		Recordset rs = null;
		try
		{
			ParameterMetaInfo pmi = new ParameterMetaInfo();
			pmi.add(FIELD_NAMES[1], owner, Types.VARCHAR);
			// ORDER BY acl_id makes the owner's lowest id the one returned when it owns several.
			rs = super.query(fields().toArray(), "WHERE " + fields(1).getName() + "=? ORDER BY " + fields(0).getName(), pmi, true);
			if (rs.next())
				return rs.getInt(0);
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
		return -1;
	}
}
