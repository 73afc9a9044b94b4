package jet.report.table;

import jet.report.JetRptObject;

/**
 * Stand-in for the report engine's table cell (not the engine): the index of its column.
 */
public class JetRptTableCell extends JetRptObject
{
	private int xIndex;

	public JetRptTableCell(String instName, int xIndex)
	{
		super(instName);
		this.xIndex = xIndex;
	}

	public int getXIndex()
	{
		return xIndex;
	}
}
