package jet.dataengine8.core;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.expression.Expression;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.Operator;
import jet.dataengine.api.expression.OperatorInformation;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JDemandQuery;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.formula.ParamDesc;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;

/**
 * Stand-in for the report engine's data engine (not the engine). It runs the data service's
 * queries on a stand-in catalog: it reads the rows of the catalog query (its data file, or its SQL
 * on the catalog's, the given or the described connection) or of a given result set, keeps those
 * that match the where portion (column operator value, joined by AND) and the query's filter
 * (conditions on columns, constants and parameter values, joined by AND, OR and NOT), sorts them,
 * keeps the mapped columns and at most the records allowed, and gives them as a result set.
 */
public class DataEngineImpl
{
	private static final int AND = -2125463550;
	private static final int OR = -2125463548;
	private static final int EQUAL = 556793872;
	private static final int NOT_EQUAL = 556793888;
	private static final int GREATER = 556793920;
	private static final int GREATER_EQUAL = 556793984;
	private static final int LESS = 556794112;
	private static final int LIKE = 556793860;
	private static final int NOT_LIKE = 556793864;
	private static final int IN = 556793857;
	private static final int NOT_IN = 556793858;
	private static final int NOT_BETWEEN = 1093664770;
	private static final int IS_NOT_NULL = 288358402;

	private static final Pattern CONDITION = Pattern.compile("\\s*\"?([\\w ]+?)\"?\\s*(<>|!=|>=|<=|=|>|<)\\s*(.*?)\\s*");

	private DataEngineOption option;
	private int threadPriority = Thread.NORM_PRIORITY;
	private Hashtable queryManager = new Hashtable();

	public DataEngineImpl(DataEngineOption option)
	{
		this.option = option;
	}

	/** The results of the queries sent and not yet fetched, by query id. */
	public Hashtable getQueryManager()
	{
		return queryManager;
	}

	public void setThreadPriority(int priority)
	{
		this.threadPriority = priority;
	}

	/**
	 * Runs the query on the catalog (the catalog may be null for a query over a given result set or
	 * connection settings).
	 */
	public ResultSet runQuery(JRawDataQuery query, JetUUniverse catalog) throws DSException
	{
		Vector rows;
		String where = null;
		try
		{
			if (query instanceof JDataSourceQuery)
			{
				JDataSourceQuery q = (JDataSourceQuery)query;
				rows = fetch(catalog, q.getDataSourceName(), q.getQueryName(), null);
				where = q.getWherePortion();
			}
			else if (query instanceof JDemandQuery)
			{
				JDemandQuery q = (JDemandQuery)query;
				rows = fetch(catalog, q.getDataSourceName(), q.getQueryName(), q.getDataDescription());
				where = where(q.getDataDescription());
			}
			else if (query instanceof JDynamicQuery)
			{
				rows = fetchDescribed(catalog, ((JDynamicQuery)query).getDataDescription());
				where = where(((JDynamicQuery)query).getDataDescription());
			}
			else
				throw new DSException("Unknown query " + query);
		}
		catch (DSException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new DSException(e);
		}
		String[] names = (String[])rows.remove(0);
		RawDataQueryOption opt = query.getOption();
		if (opt != null && opt.isNoRecord())
			rows.removeAllElements();
		rows = keepWhere(names, rows, where);
		rows = keepFiltered(names, rows, query.getFilters(), query.getParameterValues());
		if (query instanceof JDataSourceQuery && ((JDataSourceQuery)query).getSorter() != null)
			sort(names, rows, ((Operator)((Expression)((JDataSourceQuery)query).getSorter()).getOperator()).getOperatorInformation());
		if (opt != null && opt.getMaxRecords() >= 0)
		{
			while (rows.size() > opt.getMaxRecords())
				rows.removeElementAt(rows.size() - 1);
		}
		return toResultSet(names, rows, query.getMappingNames());
	}

	/** The where portion and the security clauses of a data description, joined by AND; null when none. */
	private static String where(DataDescription dd)
	{
		String[] c = dd == null ? null : dd.getClauses();
		String where = null;
		for (int i = 0; c != null && i < c.length; i++)
		{
			if (c[i] != null && c[i].trim().length() > 0)
				where = where == null ? c[i].trim() : where + " and " + c[i].trim();
		}
		return where;
	}

	/** The rows of a catalog query; the first holds the column names. */
	private Vector fetch(JetUUniverse catalog, String dataSource, String queryName, DataDescription dd) throws Exception
	{
		if (catalog == null)
			throw new DSException("No catalog registered for the query " + dataSource + "/" + queryName);
		JetUQueriable q = catalog.getQueriableByResourceName(dataSource, queryName);
		if (q == null)
			throw new DSException("No query " + dataSource + "/" + queryName);
		Connection con = dd == null || q.getFileName() != null ? null : connect(dd);
		try
		{
			return q.fetch(con);
		}
		finally
		{
			if (con != null && dd.getKind() != DataDescription.CONNECTION)
				con.close();
		}
	}

	private Vector fetchDescribed(JetUUniverse catalog, DataDescription dd) throws Exception
	{
		if (dd == null)
			throw new DSException("A dynamic query without its data description");
		if (dd.getKind() == DataDescription.RESULT_SET)
			return read((ResultSet)dd.getSource(), dd.getBindInfo());
		if (dd.getKind() == DataDescription.CONNECTION || dd.getKind() == DataDescription.DRIVER_URL
			|| dd.getKind() == DataDescription.CONNECTION_INFO)
			return fetch(catalog, dd.getDataSourceName(), dd.getQueryName(), dd);
		throw new DSException("The data description of kind " + dd.getKind() + " is not run by the stand-in data engine");
	}

	private static Connection connect(DataDescription dd) throws Exception
	{
		if (dd.getKind() == DataDescription.CONNECTION)
			return (Connection)dd.getSource();
		String driver, url, user, password;
		if (dd.getKind() == DataDescription.DRIVER_URL)
		{
			String[] s = (String[])dd.getSource();
			driver = s[0];
			url = s[1];
			user = s[2];
			password = s[3];
		}
		else if (dd.getKind() == DataDescription.CONNECTION_INFO)
		{
			Properties p = (Properties)dd.getSource();
			driver = p.getProperty("jrs.jdbc_driver");
			url = p.getProperty("jrs.jdbc_url");
			user = p.getProperty("jrs.ds_user");
			password = p.getProperty("jrs.ds_pswd");
		}
		else
			return null;
		if (driver != null && driver.length() > 0)
			Class.forName(driver);
		return DriverManager.getConnection(url, user, password);
	}

	/** The rows of a given result, its columns named by the bindings where there are some. */
	private static Vector read(ResultSet rs, MappingNameBindInfo[] bind) throws SQLException
	{
		ResultSetMetaData md = rs.getMetaData();
		String[] names = new String[md.getColumnCount()];
		for (int i = 0; i < names.length; i++)
		{
			names[i] = md.getColumnLabel(i + 1);
			for (int b = 0; bind != null && b < bind.length; b++)
			{
				if (bind[b].getColumnName().equalsIgnoreCase(names[i]))
					names[i] = bind[b].getMappingName();
			}
		}
		Vector rows = new Vector();
		rows.addElement(names);
		while (rs.next())
		{
			String[] row = new String[names.length];
			for (int i = 0; i < names.length; i++)
			{
				Object o = rs.getObject(i + 1);
				row[i] = o == null ? "" : o.toString();
			}
			rows.addElement(row);
		}
		return rows;
	}

	private static int column(String[] names, String name) throws DSException
	{
		for (int i = 0; i < names.length; i++)
		{
			if (names[i].equalsIgnoreCase(name))
				return i;
		}
		throw new DSException("No column " + name);
	}

	private static Vector keepWhere(String[] names, Vector rows, String where) throws DSException
	{
		if (where == null || where.trim().length() == 0)
			return rows;
		String[] parts = where.trim().split("(?i)\\s+and\\s+");
		int[] cols = new int[parts.length];
		String[] ops = new String[parts.length];
		String[] values = new String[parts.length];
		for (int i = 0; i < parts.length; i++)
		{
			Matcher m = CONDITION.matcher(parts[i]);
			if (!m.matches())
				throw new DSException("Can not read the condition " + parts[i]);
			cols[i] = column(names, m.group(1).trim());
			ops[i] = m.group(2);
			values[i] = m.group(3);
			if (values[i].length() > 1 && values[i].startsWith("'") && values[i].endsWith("'"))
				values[i] = values[i].substring(1, values[i].length() - 1);
		}
		Vector kept = new Vector();
		for (int r = 0; r < rows.size(); r++)
		{
			String[] row = (String[])rows.elementAt(r);
			boolean ok = true;
			for (int i = 0; i < parts.length && ok; i++)
			{
				int c = compare(row[cols[i]], values[i]);
				String op = ops[i];
				ok = op.equals("=") ? c == 0 : op.equals("<>") || op.equals("!=") ? c != 0 : op.equals(">") ? c > 0
					: op.equals("<") ? c < 0 : op.equals(">=") ? c >= 0 : c <= 0;
			}
			if (ok)
				kept.addElement(row);
		}
		return kept;
	}

	private static Vector keepFiltered(String[] names, Vector rows, IExpression filter, ParameterValueList params) throws DSException
	{
		if (filter == null)
			return rows;
		Vector kept = new Vector();
		for (int r = 0; r < rows.size(); r++)
		{
			String[] row = (String[])rows.elementAt(r);
			if (holds((Expression)filter, names, row, params))
				kept.addElement(row);
		}
		return kept;
	}

	private static boolean holds(Expression e, String[] names, String[] row, ParameterValueList params) throws DSException
	{
		int op = e.getOperator() == null ? 0 : e.getOperator().operatorType();
		switch (e.expressionType())
		{
			case Expression.BINARY_LOGIC:
				if (op == AND)
					return holds((Expression)e.getExpression1(), names, row, params) && holds((Expression)e.getExpression2(), names, row, params);
				return holds((Expression)e.getExpression1(), names, row, params) || holds((Expression)e.getExpression2(), names, row, params);
			case Expression.MULTI_LOGIC:
			{
				IExpression[] es = e.getExpressions();
				for (int i = 0; i < es.length; i++)
				{
					boolean b = holds((Expression)es[i], names, row, params);
					if (op == OR && b)
						return true;
					if (op != OR && !b)
						return false;
				}
				return op != OR;
			}
			case Expression.SINGLE_LOGIC:
				return !holds((Expression)e.getExpression(), names, row, params);
			case Expression.SINGLE_CONDITION:
			{
				String[] v = values((Expression)e.getExpression(), names, row, params);
				boolean isNull = v == null || v.length == 0 || v[0] == null || v[0].length() == 0;
				return op == IS_NOT_NULL ? !isNull : isNull;
			}
			case Expression.TRIPLE_CONDITION:
			{
				String[] v = values((Expression)e.getExpression1(), names, row, params);
				String[] lo = values((Expression)e.getExpression2(), names, row, params);
				String[] hi = values((Expression)e.getExpression3(), names, row, params);
				if (lo == null || hi == null)
					return true;
				boolean in = compare(v[0], lo[0]) >= 0 && compare(v[0], hi[0]) <= 0;
				return op == NOT_BETWEEN ? !in : in;
			}
			case Expression.BINARY_CONDITION:
			{
				String left = values((Expression)e.getExpression1(), names, row, params)[0];
				String[] right = values((Expression)e.getExpression2(), names, row, params);
				// a parameter given "all" (or no value) does not restrict the rows
				if (right == null)
					return true;
				return compare(op, left, right);
			}
		}
		throw new DSException("The condition " + e + " is not run by the stand-in data engine");
	}

	private static boolean compare(int op, String left, String[] right)
	{
		if (op == IN || op == EQUAL)
		{
			for (int i = 0; i < right.length; i++)
			{
				if (compare(left, right[i]) == 0)
					return true;
			}
			return false;
		}
		if (op == NOT_IN || op == NOT_EQUAL)
			return !compare(EQUAL, left, right);
		if (op == LIKE || op == NOT_LIKE)
		{
			String regex = right[0].replace("\\", "\\\\").replace(".", "\\.").replace("%", ".*").replace("_", ".");
			boolean m = left.matches(regex);
			return op == LIKE ? m : !m;
		}
		int c = compare(left, right[0]);
		if (op == GREATER)
			return c > 0;
		if (op == GREATER_EQUAL)
			return c >= 0;
		if (op == LESS)
			return c < 0;
		return c <= 0;
	}

	/** The values of an operand for the row: a column's value, constants, or a parameter's values (null for all). */
	private static String[] values(Expression e, String[] names, String[] row, ParameterValueList params) throws DSException
	{
		switch (e.expressionType())
		{
			case Expression.REFERENCE:
				return new String[]{row[column(names, e.getName())]};
			case Expression.CONSTANT:
				return new String[]{e.getValue()};
			case Expression.PARAMETER:
			{
				ParamDesc pd = parameter(params, e.getName());
				if (pd == null)
					throw new DSException("No value for the parameter " + e.getName());
				String[] v = pd.getValueTexts();
				return pd.isAllSelected() || v == null ? null : v;
			}
			case Expression.LIST:
			{
				Vector v = new Vector();
				for (int i = 0; i < e.size(); i++)
				{
					String[] s = values((Expression)e.getVariableExp(i), names, row, params);
					if (s == null)
						return null;
					for (int k = 0; k < s.length; k++)
						v.addElement(s[k]);
				}
				return (String[])v.toArray(new String[v.size()]);
			}
		}
		throw new DSException("The operand " + e + " is not run by the stand-in data engine");
	}

	private static ParamDesc parameter(ParameterValueList params, String name)
	{
		if (params == null)
			return null;
		Vector v = params.getParameterValues();
		for (int i = 0; i < v.size(); i++)
		{
			ParamDesc pd = (ParamDesc)v.elementAt(i);
			if (pd.getName().equalsIgnoreCase(name))
				return pd;
		}
		return null;
	}

	/** Numbers compare as numbers, other values as text. */
	private static int compare(String a, String b)
	{
		try
		{
			return new BigDecimal(a.trim()).compareTo(new BigDecimal(b.trim()));
		}
		catch (NumberFormatException e)
		{
			return a.compareTo(b);
		}
	}

	/** Sorts by the sort keys of the operator details (sort type 1 ascending, 2 descending). */
	private static void sort(String[] names, Vector rows, Object info) throws DSException
	{
		final Vector keys = new Vector();
		if (info instanceof OperatorInformation && ((OperatorInformation)info).informationType() == OperatorInformation.SORT_LIST)
		{
			OperatorInformation list = (OperatorInformation)info;
			for (int i = 0; i < list.size(); i++)
				keys.addElement(list.getSortInformation(i));
		}
		else if (info instanceof ISortInformation)
			keys.addElement(info);
		final int[] cols = new int[keys.size()];
		final boolean[] desc = new boolean[keys.size()];
		for (int i = 0; i < cols.length; i++)
		{
			ISortInformation s = (ISortInformation)keys.elementAt(i);
			cols[i] = column(names, ((Expression)s.getReference()).getName());
			desc[i] = s.getSortType() == 2;
		}
		Collections.sort(rows, new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				String[] a = (String[])o1;
				String[] b = (String[])o2;
				for (int i = 0; i < cols.length; i++)
				{
					int c = DataEngineImpl.compare(a[cols[i]], b[cols[i]]);
					if (c != 0)
						return desc[i] ? -c : c;
				}
				return 0;
			}
		});
	}

	/** The rows as a result set of the mapped columns (all columns when none are mapped). */
	private static ResultSet toResultSet(String[] names, Vector rows, String[] mapped) throws DSException
	{
		try
		{
			Vector cols = new Vector();
			for (int i = 0; i < names.length; i++)
			{
				boolean keep = mapped == null;
				for (int m = 0; !keep && m < mapped.length; m++)
					keep = names[i].equalsIgnoreCase(mapped[m]);
				if (keep)
					cols.addElement(new Integer(i));
			}
			RowSetMetaDataImpl md = new RowSetMetaDataImpl();
			md.setColumnCount(cols.size());
			for (int c = 0; c < cols.size(); c++)
			{
				md.setColumnName(c + 1, names[((Integer)cols.elementAt(c)).intValue()]);
				md.setColumnLabel(c + 1, names[((Integer)cols.elementAt(c)).intValue()]);
				md.setColumnType(c + 1, Types.VARCHAR);
			}
			CachedRowSet rs = RowSetProvider.newFactory().createCachedRowSet();
			rs.setMetaData(md);
			for (int r = 0; r < rows.size(); r++)
			{
				String[] row = (String[])rows.elementAt(r);
				rs.moveToInsertRow();
				for (int c = 0; c < cols.size(); c++)
					rs.updateString(c + 1, row[((Integer)cols.elementAt(c)).intValue()]);
				rs.insertRow();
				rs.moveToCurrentRow();
				// a row is inserted after the current one, so the next goes after the last
				rs.last();
			}
			rs.beforeFirst();
			return rs;
		}
		catch (SQLException e)
		{
			throw new DSException(e);
		}
	}
}
