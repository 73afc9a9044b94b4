package jet.report.table;

/**
 * Stand-in for the report engine's table summary column (not the engine).
 */
public class JetRptTableSummaryColumn extends JetRptTableColumn
{
	public JetRptTableSummaryColumn(String instName, String bindDataName)
	{
		super(instName, bindDataName);
	}
}
