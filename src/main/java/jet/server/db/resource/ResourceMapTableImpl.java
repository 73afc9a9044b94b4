/*
 * Stores a number, path and type for each resource that has no node, and looks rows up by number
 * or by path. Every read goes through the private select, which turns each row into a
 * ResourceMapRecord. On an SQL error, select logs it and returns the rows read so far. All public
 * methods are synchronized on the table, so the minimum query and the insert of addRecord are not
 * interleaved with other calls on it.
 */
package jet.server.db.resource;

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
 * Table RESOURCEMAP_1. The numbers run downwards from -2, so that they never meet the ids of the
 * nodes (which are positive) nor -1, which stands for "none".
 */
public class ResourceMapTableImpl extends TableImpl implements Table, ResourceMapTable
{
	public static final String TABLE_NAME = "RESOURCEMAP_1";

	private static final String[] COLUMN_NAMES = { "resNumber", "resource", "resourceType" };

	/**
	 * Returns null when the table can not be opened; the error is logged.
	 */
	public static ResourceMapTableImpl newInstance(Database database, UpdateDetailsTable details)
	{
		try
		{
			return new ResourceMapTableImpl(database);
		}
		catch (Exception e)
		{
			ServiceLogger.logError(1640001, TABLE_NAME, 1);
			ServiceLogger.logError(e, 1);
		}
		return null;
	}

	private ResourceMapTableImpl(Database database) throws InstantiationException, SQLException
	{
		super(database, TABLE_NAME);
		// Column order sets the indexes read back in select: 0 is the number, 1 the path, 2 the
		// type.
		super.append(new FieldImpl(getName(), COLUMN_NAMES[0], JDBCType.INTEGER, 0, 9, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[1], JDBCType.VARCHAR, 1024, 1, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[2], JDBCType.TINYINT, 0, 1, 0));
		// Creates the table only when the database does not list it, then registers it with the
		// database.
		if (!database.tables().contains(super.getName()))
		{
			adapter.createTable(this);
		}
		((DatabaseImpl) database).append(this);
	}

	public synchronized int addRecord(String resource, int resourceType)
	{
		try
		{
			int min = super.queryMinValue(COLUMN_NAMES[0], null, false).intValue();
			// A minimum of Integer.MIN_VALUE, or of -1 or more, starts numbering at -2. Otherwise
			// the next number is one below the minimum, so a minimum of -5 gives -6.
			int resNumber = (min == Integer.MIN_VALUE || min > -1) ? -2 : min - 1;
			FieldValue[] values = super.fields().values();
			values[0].setValue(new Integer(resNumber));
			values[1].setValue(resource);
			values[2].setValue(new Integer(resourceType));
			super.insert(values);
			// The number is returned only after the insert; a failure in either the query or the
			// insert gives -1.
			return resNumber;
		}
		catch (SQLException e)
		{
			ServiceLogger.logError(e);
			return -1;
		}
	}

	public synchronized int getResNumber(String resource)
	{
		ResourceMapRecord record = (ResourceMapRecord) getRecord(resource);
		// Also -1 when the lookup fails, since select logs the error and returns no rows.
		return record == null ? -1 : record.getResNumber();
	}

	public synchronized String getResource(int resNumber)
	{
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		parameters.add(COLUMN_NAMES[0], String.valueOf(resNumber), Types.INTEGER);
		Vector records = select("WHERE " + fields(0).getName() + "=?", parameters);
		return records.size() == 0 ? null : ((ResourceMapRecord) records.elementAt(0)).getResource();
	}

	public synchronized Object getRecord(String resource)
	{
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		parameters.add(COLUMN_NAMES[1], resource, Types.VARCHAR);
		Vector records = select("WHERE " + fields(1).getName() + "=?", parameters);
		return records.size() == 0 ? null : records.elementAt(0);
	}

	public synchronized Vector getAllResources()
	{
		Vector records = select(null, null);
		Vector paths = new Vector();
		for (int i = 0; i < records.size(); i++)
			paths.addElement(((ResourceMapRecord) records.elementAt(i)).getResource());
		return paths;
	}

	public synchronized boolean deleteRecord(int resNumber)
	{
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		parameters.add(COLUMN_NAMES[0], String.valueOf(resNumber), Types.INTEGER);
		try
		{
			// True only when a row was removed; an unknown number gives false.
			return super.delete("WHERE " + fields(0).getName() + "=?", parameters) > 0;
		}
		catch (SQLException e)
		{
			ServiceLogger.logError(e);
			return false;
		}
	}

	private Vector select(String where, ParameterMetaInfo parameters)
	{
		Vector records = new Vector();
		Recordset rs = null;
		try
		{
			if (parameters == null)
				rs = super.query(fields().toArray(), where, true);
			else
				rs = super.query(fields().toArray(), where, parameters, true);
			while (rs.next())
				records.addElement(new ResourceMapRecord(rs.getInt(0), rs.getString(1), rs.getByte(2)));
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
		return records;
	}
}
