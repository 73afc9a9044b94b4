package jet.rptservice.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;

/**
 * Helpers for the data a report's queries read: the binding of a given result's columns to the
 * catalog's mapping names, and descriptions of where rows come from.
 */
public class DataTools
{
	/**
	 * Null, empty and whitespace-only text all count as blank.
	 */
	private static boolean isBlank(String s)
	{
		return s == null || s.trim().length() == 0;
	}

	/** Whether any of the where portion, the ACL clause and the record security clause is given. */
	public static boolean hasWhereStr(String wherePortion, String acl, String recordSecurity)
	{
		// ("", null, " ") gives false; (" ", "a=1", null) gives true.
		return !isBlank(wherePortion) || !isBlank(acl) || !isBlank(recordSecurity);
	}

	/**
	 * Binds each column of the result to the mapping name of the same name (case ignored): one of
	 * the mapping names given, or, without them, one of the columns of the catalog query. A column
	 * that matches none keeps its own name.
	 */
	public static MappingNameBindInfo[] getMappingNameBindInfos(ResultSet rs, String[] mappingNames,
		JetUUniverse universe, String dataSourceName, String queryName) throws SQLException
	{
		String[] names = mappingNames;
		// Only a null array falls back to the catalog. A given empty array matches nothing, so
		// every column keeps its own label.
		if (names == null && universe != null)
		{
			JetUQueriable q = universe.getQueriableByResourceName(dataSourceName, queryName);
			if (q != null)
				names = q.getColumnNames();
		}
		ResultSetMetaData md = rs.getMetaData();
		MappingNameBindInfo[] infos = new MappingNameBindInfo[md.getColumnCount()];
		for (int i = 0; i < infos.length; i++)
		{
			// JDBC columns count from 1. The label is the alias when the query gives one.
			String column = md.getColumnLabel(i + 1);
			String mapping = column;
			// The first match wins, and the binding takes the list's spelling. For example, column
			// CUSTOMER_ID with name Customer_ID binds as Customer_ID.
			for (int k = 0; names != null && k < names.length; k++)
			{
				if (names[k] != null && names[k].equalsIgnoreCase(column))
				{
					mapping = names[k];
					break;
				}
			}
			// The result has one binding per result column, in result order.
			infos[i] = new MappingNameBindInfo(mapping, column);
		}
		return infos;
	}

	/**
	 * The bindings given as {mapping name, column name} pairs; each column must be one of the
	 * result's.
	 */
	public static MappingNameBindInfo[] getMappingNameBindInfos(String[][] bindInfo, ResultSet rs) throws SQLException
	{
		ResultSetMetaData md = rs.getMetaData();
		MappingNameBindInfo[] infos = new MappingNameBindInfo[bindInfo.length];
		// The first unmatched column ends the call with SQLException, so no partial array is
		// returned. The bindings keep the column spelling given, not the result's.
		for (int i = 0; i < bindInfo.length; i++)
		{
			boolean found = false;
			for (int c = 1; c <= md.getColumnCount() && !found; c++)
				found = md.getColumnLabel(c).equalsIgnoreCase(bindInfo[i][1]);
			if (!found)
				throw new SQLException("No column " + bindInfo[i][1] + " for " + bindInfo[i][0]);
			infos[i] = new MappingNameBindInfo(bindInfo[i][0], bindInfo[i][1]);
		}
		return infos;
	}

	/** Rows read over the given connection. */
	public static DataDescription genDataDescription(Connection con)
	{
		// Only the connection is given; every other part of the description is null.
		return DataDescription.create(con, null, null, null, null, null, null);
	}

	/**
	 * Rows read over a connection opened with the driver and URL; a missing (or blank) one is
	 * taken from the data source's JDBC connection in the catalog.
	 */
	public static DataDescription genDataDescription(JetUUniverse universe, String dataSourceName,
		String jdbcDriver, String url, String user, String password)
	{
		// The catalog is read only when driver or URL is blank, and values already given are kept.
		// User and password always pass as given. universe must be non-null here.
		if (isBlank(jdbcDriver) || isBlank(url))
		{
			JetUDatabase db = universe.getDatabase(dataSourceName);
			JetUConnection c = db == null ? null : db.getConnection();
			// Only a JDBC connection supplies values. With any other connection, or no database,
			// the blank ones pass on unchanged.
			if (c instanceof JetUJDBCConnection)
			{
				if (isBlank(jdbcDriver))
					jdbcDriver = ((JetUJDBCConnection)c).getJdbcDriver();
				if (isBlank(url))
					url = ((JetUJDBCConnection)c).getURL();
			}
		}
		return DataDescription.create(jdbcDriver, url, user, password, null, dataSourceName, null, null, null, null);
	}

	/**
	 * The joins a query over the mapping names needs, along the join paths named. A stand-in
	 * catalog query reads one table (or file), so it needs none.
	 */
	public static Vector getJoins(JetUUniverse universe, String dataSourceName, String queryName,
		String[] mappingNames, String[] joinPathNames)
	{
		// Always a new empty Vector; none of the arguments is read.
		return new Vector();
	}
}
