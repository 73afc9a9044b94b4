package jet.universe;

import java.sql.Connection;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.formula.ParamDesc;

/**
 * Stand-in for the report engine's catalog parameter (not the engine). Its definition comes from
 * the catalog file; each call of getParamDesc gives a new description to take one run's value.
 */
public class JetUParameter extends JetUResourceEntity
{
	public JetString column = new JetString();
	public JetBoolean isCascading = new JetBoolean();
	public JetString chainID = new JetString();

	private Properties def;
	private String prefix;

	/**
	 * The definition is read from the catalog keys "prefix.type", ".prompt", ".default",
	 * ".values", ".multiple", ".required", ".allowAll", ".query", ".column", ".chain",
	 * ".previous", ".next" and ".outOfRange".
	 */
	public JetUParameter(String name, Properties def, String prefix)
	{
		super(name);
		this.def = def;
		this.prefix = prefix;
		String type = get("type", "String");
		if ("Integer".equals(type))
			sqlType = java.sql.Types.INTEGER;
		else if ("Number".equals(type) || "Currency".equals(type))
			sqlType = java.sql.Types.DOUBLE;
		else if ("Date".equals(type))
			sqlType = java.sql.Types.DATE;
		column.set(get("column", ""));
		chainID.set(get("chain", ""));
		isCascading.set(get("chain", "").length() > 0);
		desc = get("prompt", name);
	}

	private String get(String key, String dflt)
	{
		return def.getProperty(prefix + "." + key, dflt).trim();
	}

	private static boolean isTrue(String s)
	{
		return "true".equalsIgnoreCase(s);
	}

	public ParamDesc getParamDesc()
	{
		return getParamDesc(null);
	}

	/** As getParamDesc(), the values of a SQL query fetched on the connection given (null: the catalog's own). */
	public ParamDesc getParamDesc(Connection con)
	{
		ParamDesc pd = new ParamDesc(getResourceName(), get("type", "String"));
		pd.setPrompt(get("prompt", getResourceName()));
		pd.setMultipleValue(isTrue(get("multiple", "false")));
		pd.setRequired(isTrue(get("required", "false")));
		pd.setAllowAll(isTrue(get("allowAll", "false")));
		pd.setWhenOutOfRange(Integer.parseInt(get("outOfRange", "1")));
		if (get("format", "").length() > 0)
			pd.setFormat(get("format", ""));
		if (isCascading.get())
			pd.setCascade(chainID.get(), nullIfEmpty(get("previous", "")), nullIfEmpty(get("next", "")));
		Vector values = new Vector();
		String list = get("values", "");
		if (list.length() > 0)
		{
			String[] items = list.split(",");
			for (int i = 0; i < items.length; i++)
				values.addElement(items[i].trim());
		}
		else if (column.get().length() > 0)
		{
			pd.setColumnName(column.get());
			values = distinctValues(get("query", ""), column.get(), con);
		}
		pd.setValues(values, Locale.getDefault());
		String dflt = get("default", "");
		if (dflt.length() > 0)
		{
			try
			{
				pd.setValue(dflt.split(","), Locale.getDefault());
			}
			catch (Exception e)
			{
				// a default of the wrong type is left unset
			}
		}
		return pd;
	}

	/** The query whose column gives the values, null for a fixed list or none. */
	public JetUQueriable getValuesQuery()
	{
		if (get("values", "").length() > 0 || column.get().length() == 0)
			return null;
		return ((JetUDatabase)parent).getQueriable(get("query", ""));
	}

	private static String nullIfEmpty(String s)
	{
		return s.length() == 0 ? null : s;
	}

	/** The distinct values of a column of a query of this parameter's data source, in order. */
	private Vector distinctValues(String query, String col, Connection con)
	{
		Vector result = new Vector();
		try
		{
			JetUDatabase db = (JetUDatabase)parent;
			JetUQueriable q = db.getQueriable(query);
			if (q == null)
				return result;
			Vector rows = q.fetch(con);
			String[] names = (String[])rows.elementAt(0);
			int c = -1;
			for (int i = 0; i < names.length; i++)
			{
				if (names[i].equalsIgnoreCase(col))
					c = i;
			}
			for (int r = 1; c >= 0 && r < rows.size(); r++)
			{
				String v = ((String[])rows.elementAt(r))[c];
				if (!result.contains(v))
					result.addElement(v);
			}
		}
		catch (Exception e)
		{
			// no values when the data can not be read
		}
		return result;
	}
}
