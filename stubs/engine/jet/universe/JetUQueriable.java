package jet.universe;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.JBusinessView;
import jet.universe.businesslogic.impl.BusinessLogic;

/**
 * Stand-in for the report engine's catalog query (not the engine). Its rows come from a plain
 * data file beside the catalog (first line: column names, then comma separated values) or, on a
 * JDBC connection, from its SQL text. Its columns are its children.
 */
public class JetUQueriable extends JetUResourceEntity implements JetContainable
{
	protected String file = null;
	protected String sql = null;
	protected Vector columns = new Vector();
	protected BusinessLogic bl = null;

	public JetUQueriable(String name)
	{
		super(name);
	}

	public void setSource(String file, String sql)
	{
		this.file = file;
		this.sql = sql;
	}

	public String getSql()
	{
		return sql;
	}

	/** The data file, or null for a SQL query. */
	public String getFileName()
	{
		return file;
	}

	/** The data file or the SQL text. */
	public String getSource()
	{
		return file != null ? file : sql;
	}

	public JBusinessLogic getBL()
	{
		return bl;
	}

	public JBusinessView getBV()
	{
		return bl;
	}

	public void setBusinessView(String viewName)
	{
		bl = new BusinessLogic(viewName, this);
	}

	/** The column entities; for a file query they are known once the catalog is loaded. */
	public Vector getColumns()
	{
		return columns;
	}

	public List getChildren()
	{
		return columns;
	}

	public String[] getColumnNames()
	{
		String[] names = new String[columns.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = ((JetUResourceEntity)columns.elementAt(i)).getResourceName();
		return names;
	}

	public JetUResourceEntity getColumn(String name)
	{
		for (int i = 0; i < columns.size(); i++)
		{
			JetUResourceEntity col = (JetUResourceEntity)columns.elementAt(i);
			if (col.getResourceName().equalsIgnoreCase(name))
				return col;
		}
		return null;
	}

	private File getDataFile()
	{
		File f = new File(file);
		if (!f.isAbsolute())
		{
			JetUUniverse unv = getUniverse();
			if (unv != null && unv.getFullFileName() != null)
				f = new File(new File(unv.getFullFileName()).getParentFile(), file);
		}
		return f;
	}

	private JetUUniverse getUniverse()
	{
		Object p = parent;
		while (p instanceof jet.controls.JetObject && !(p instanceof JetUUniverse))
			p = ((jet.controls.JetObject)p).getParent();
		return (JetUUniverse)p;
	}

	/**
	 * Reads the column names (and, from the values, their types) of a file query.
	 */
	void readColumns() throws Exception
	{
		if (file == null)
			return;
		Vector rows = fetch(null);
		String[] names = (String[])rows.remove(0);
		columns.removeAllElements();
		for (int i = 0; i < names.length; i++)
		{
			int type = Types.INTEGER;
			for (int r = 0; r < rows.size() && type != Types.VARCHAR; r++)
			{
				String v = ((String[])rows.elementAt(r))[i];
				try
				{
					Long.parseLong(v);
				}
				catch (NumberFormatException e)
				{
					try
					{
						Double.parseDouble(v);
						type = Types.DOUBLE;
					}
					catch (NumberFormatException e2)
					{
						type = Types.VARCHAR;
					}
				}
			}
			JetUResourceEntity col = new JetUResourceEntity(names[i], type);
			col.setParent(this);
			columns.addElement(col);
		}
	}

	/**
	 * The rows of this query, each a String[] of its values. A file query's first element holds the
	 * column names; a SQL query runs on the given connection (or one opened from the catalog's
	 * JDBC connection) and fills the columns from the result.
	 */
	public Vector fetch(Connection con) throws Exception
	{
		Vector rows = new Vector();
		if (file != null)
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(getDataFile()), "UTF-8"));
			try
			{
				String line;
				while ((line = in.readLine()) != null)
				{
					if (line.trim().length() == 0)
						continue;
					Vector values = new Vector();
					StringTokenizer st = new StringTokenizer(line, ",", true);
					String last = ",";
					while (st.hasMoreTokens())
					{
						String tok = st.nextToken();
						if (tok.equals(","))
						{
							if (last.equals(","))
								values.addElement("");
						}
						else
							values.addElement(tok.trim());
						last = tok;
					}
					if (last.equals(","))
						values.addElement("");
					rows.addElement((String[])values.toArray(new String[values.size()]));
				}
			}
			finally
			{
				in.close();
			}
			return rows;
		}
		boolean close = false;
		if (con == null)
		{
			JetUConnection c = ((JetUDatabase)parent).getConnection();
			if (!(c instanceof JetUJDBCConnection))
				throw new Exception("No connection for query " + instName);
			JetUJDBCConnection jc = (JetUJDBCConnection)c;
			if (jc.getJdbcDriver() != null && jc.getJdbcDriver().length() > 0)
				Class.forName(jc.getJdbcDriver());
			con = DriverManager.getConnection(jc.getURL(), jc.getUID(), jc.getPSWD());
			close = true;
		}
		try
		{
			Statement st = con.createStatement();
			ResultSet rs = st.executeQuery(sql);
			ResultSetMetaData md = rs.getMetaData();
			columns.removeAllElements();
			String[] names = new String[md.getColumnCount()];
			for (int i = 0; i < names.length; i++)
			{
				names[i] = md.getColumnLabel(i + 1);
				JetUResourceEntity col = new JetUResourceEntity(names[i], md.getColumnType(i + 1));
				col.setParent(this);
				columns.addElement(col);
			}
			rows.addElement(names);
			while (rs.next())
			{
				String[] values = new String[names.length];
				for (int i = 0; i < names.length; i++)
				{
					Object o = rs.getObject(i + 1);
					values[i] = o == null ? "" : o.toString();
				}
				rows.addElement(values);
			}
			rs.close();
			st.close();
		}
		finally
		{
			if (close)
				con.close();
		}
		return rows;
	}
}
