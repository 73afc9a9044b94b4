package jet.report;

import jet.controls.JetString;
import jet.datastream.DSFieldTemplate;
import jet.datastream.JRObjectResult;

/**
 * Stand-in for the report engine's data field (not the engine): shows one column of the data, or
 * a summary of it.
 */
public class JetRptDBField extends JetRptObject implements DSFieldTemplate
{
	public JetString blColumnName = new JetString();
	public JetString format = new JetString(null);
	private String columnName;
	private boolean summary;

	public JetRptDBField(String instName, String columnName, boolean summary)
	{
		super(instName);
		this.columnName = columnName;
		this.summary = summary;
		blColumnName.set(columnName);
		addProperty("Format", format);
	}

	public boolean beSummary()
	{
		return summary;
	}

	public String getColumnName(JRObjectResult result)
	{
		return columnName;
	}
}
