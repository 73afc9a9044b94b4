package jet.report.table;

import jet.report.JetRptObject;

/**
 * Stand-in for the report engine's table column (not the engine): the data field it shows.
 */
public class JetRptTableColumn extends JetRptObject
{
	private String bindDataName;

	public JetRptTableColumn(String instName, String bindDataName)
	{
		super(instName);
		this.bindDataName = bindDataName;
	}

	public String getBindDataName()
	{
		return bindDataName;
	}
}
