package jet.dataengine.api;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Stand-in for the report engine's block of rows of one data set (not the engine), as sent between
 * the bursting engine and the report runs. Its stream is UTF-8 text: the column names, then one
 * line per row, values separated by tabs (tab, line break and backslash escaped).
 */
public class DataBlock
{
	private String dataSetName;
	private Vector rows = new Vector();

	/** Reads the whole result. */
	public DataBlock(ResultSet rs, String dataSetName) throws DSException
	{
		this.dataSetName = dataSetName;
		try
		{
			ResultSetMetaData md = rs.getMetaData();
			String[] names = new String[md.getColumnCount()];
			for (int i = 0; i < names.length; i++)
				names[i] = md.getColumnLabel(i + 1);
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
		}
		catch (SQLException e)
		{
			throw new DSException(e);
		}
	}

	/** Reads a block written by getStream. */
	public DataBlock(InputStream in, String dataSetName) throws IOException
	{
		this.dataSetName = dataSetName;
		BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		String line;
		while ((line = r.readLine()) != null)
		{
			String[] fields = line.split("\t", -1);
			for (int i = 0; i < fields.length; i++)
				fields[i] = unescape(fields[i]);
			rows.addElement(fields);
		}
	}

	/** A block of the given rows; the first holds the column names. */
	public DataBlock(Vector rows, String dataSetName)
	{
		this.rows = rows;
		this.dataSetName = dataSetName;
	}

	public String getDataSetName()
	{
		return dataSetName;
	}

	/** The rows, each a String[]; the first holds the column names. */
	public Vector getRows()
	{
		return rows;
	}

	public InputStream getStream() throws IOException
	{
		StringBuffer sb = new StringBuffer();
		for (int r = 0; r < rows.size(); r++)
		{
			String[] values = (String[])rows.elementAt(r);
			for (int i = 0; i < values.length; i++)
			{
				if (i > 0)
					sb.append('\t');
				sb.append(escape(values[i]));
			}
			sb.append('\n');
		}
		try
		{
			return new ByteArrayInputStream(sb.toString().getBytes("UTF-8"));
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IOException(e.getMessage());
		}
	}

	private static String escape(String s)
	{
		return s.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n");
	}

	private static String unescape(String s)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length())
			{
				char n = s.charAt(++i);
				sb.append(n == 't' ? '\t' : n == 'n' ? '\n' : n);
			}
			else
				sb.append(c);
		}
		return sb.toString();
	}
}
