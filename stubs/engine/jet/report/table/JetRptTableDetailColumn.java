package jet.report.table;

/**
 * Stand-in for the report engine's table detail column (not the engine).
 */
public class JetRptTableDetailColumn extends JetRptTableColumn
{
	public JetRptTableDetailColumn(String instName, String bindDataName)
	{
		super(instName, bindDataName);
	}
}
