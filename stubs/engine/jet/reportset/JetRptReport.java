package jet.reportset;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.report.JetRptDBField;
import jet.report.JetRptObject;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageStart;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableColumn;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;

/**
 * Stand-in for the report engine's report (not the engine): one sheet of a stand-in report set,
 * read from the keys "name.title", ".datasource", ".query", ".columns", ".filter"
 * (column=parameter, ...), ".sum" (columns), ".groups" (columns, outer first), ".sort" (entries
 * "column asc" or "column desc"), ".rowsPerPage", ".displayName", ".description",
 * ".exportFormat" and ".bursting" (schema names, each with ".key" and ".recipients"
 * data source/query). Its design is a body of a title, one label and one field for each column and
 * one summary field for each summed column.
 */
public class JetRptReport extends JetRptObject
{
	private Properties def;
	private String[] columns;
	private String[] sums;
	private JetRptDataSet dataSet;
	private Vector burstingSchemas = new Vector();

	public JetRptReport(String name, Properties def)
	{
		super(name);
		this.def = def;
		columns = list(get("columns", ""));
		sums = list(get("sum", ""));
		String[] pairs = list(get("filter", ""));
		String[][] filter = new String[pairs.length][];
		for (int i = 0; i < pairs.length; i++)
		{
			int eq = pairs[i].indexOf('=');
			filter[i] = new String[]{pairs[i].substring(0, eq).trim(), pairs[i].substring(eq + 1).trim()};
		}
		dataSet = new JetRptDataSet(get("query", name), get("datasource", ""), get("query", ""), filter);
		dataSet.setParent(this);
		setDisplayName(get("displayName", name));

		JetRptSectionObject body = new JetRptSectionObject("Body");
		add(body);
		body.add(new JetRptPageStart("PageStart"));
		body.add(new JetRptObject("Title"));
		for (int i = 0; i < columns.length; i++)
		{
			JetRptObject label = new JetRptObject(columns[i] + "_Label");
			label.setDisplayName(columns[i]);
			body.add(label);
			body.add(new JetRptDBField(columns[i], columns[i], false));
		}
		for (int i = 0; i < sums.length; i++)
			body.add(new JetRptDBField("Sum_" + sums[i], sums[i], true));
		body.add(new JetRptPageEnd("PageEnd"));

		String[] schemas = list(get("bursting", ""));
		for (int i = 0; i < schemas.length; i++)
		{
			String[] rcpt = get(schemas[i] + ".recipients", "/").split("/");
			burstingSchemas.addElement(new BurstingSchema(schemas[i], get(schemas[i] + ".key", ""),
				new String[]{dataSet.getInstName()}, new String[0], rcpt[0], rcpt.length > 1 ? rcpt[1] : ""));
		}
	}

	/**
	 * Lays the labels and fields of the body out in a table, "Table" (a column for each column), as
	 * the engine shows the report.
	 */
	public void layTable()
	{
		JetRptObject body = (JetRptObject)children.elementAt(0);
		JetRptNewTable table = new JetRptNewTable("Table");
		for (int i = 0; i < columns.length; i++)
			table.addColumn(new JetRptTableColumn(columns[i] + "_Column", columns[i]));
		Vector v = body.getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			JetRptObject o = (JetRptObject)v.elementAt(i);
			if (o instanceof JetRptDBField || o.getInstName().endsWith("_Label"))
			{
				v.removeElementAt(i--);
				table.add(o);
			}
		}
		body.add(table);
	}

	String get(String key, String dflt)
	{
		return def.getProperty(instName + "." + key, dflt).trim();
	}

	static String[] list(String s)
	{
		if (s.length() == 0)
			return new String[0];
		String[] items = s.split(",");
		for (int i = 0; i < items.length; i++)
			items[i] = items[i].trim();
		return items;
	}

	public String getTitle()
	{
		return get("title", getDisplayName());
	}

	public String getDescription()
	{
		return get("description", "");
	}

	public String getExportFormat()
	{
		return get("exportFormat", "");
	}

	public String[] getColumns()
	{
		return columns;
	}

	public String[] getSumColumns()
	{
		return sums;
	}

	/** The columns the rows are grouped by, outer first. */
	public String[] getGroups()
	{
		return list(get("groups", ""));
	}

	/** The sort of the rows: entries "column asc" or "column desc", the first sorting first. */
	public String[] getSorts()
	{
		return list(get("sort", ""));
	}

	public int getRowsPerPage()
	{
		return Integer.parseInt(get("rowsPerPage", "20"));
	}

	public JetRptDataSet getDataSet()
	{
		return dataSet;
	}

	/**
	 * The names of the parameters the report uses: those of its filter and those named as
	 * "{name}" in its title.
	 */
	public Vector getParameterNames()
	{
		Vector names = new Vector();
		String[][] filter = dataSet.getFilter();
		for (int i = 0; i < filter.length; i++)
		{
			if (!names.contains(filter[i][1]))
				names.addElement(filter[i][1]);
		}
		String title = getTitle();
		for (int i = title.indexOf('{'); i >= 0; i = title.indexOf('{', i + 1))
		{
			int j = title.indexOf('}', i);
			if (j > i && !names.contains(title.substring(i + 1, j)))
				names.addElement(title.substring(i + 1, j));
		}
		return names;
	}

	public Vector getBurstingSchemas()
	{
		return burstingSchemas;
	}

	public BurstingSchema getBurstingSchema(String name)
	{
		for (int i = 0; i < burstingSchemas.size(); i++)
		{
			BurstingSchema s = (BurstingSchema)burstingSchemas.elementAt(i);
			if (s.getName().equals(name))
				return s;
		}
		return null;
	}

	/** The stand-in reports have one view, named as the report. */
	public String getCurViewName()
	{
		return instName;
	}

	public String getPageMode()
	{
		return get("pageMode", "physical_page");
	}
}
