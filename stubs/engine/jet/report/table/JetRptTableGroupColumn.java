package jet.report.table;

/**
 * Stand-in for the report engine's table group column (not the engine): a column of the group at
 * the given level.
 */
public class JetRptTableGroupColumn extends JetRptTableColumn
{
	private int groupLevel;

	public JetRptTableGroupColumn(String instName, String bindDataName, int groupLevel)
	{
		super(instName, bindDataName);
		this.groupLevel = groupLevel;
	}

	public int getBindGroupLevel()
	{
		return groupLevel;
	}
}
