package jet.report;

/**
 * Stand-in for the report engine's data source reference of a chart (not the engine).
 */
public class JetRptDataSource extends JetRptObject
{
	public JetRptDataSource(String instName)
	{
		super(instName);
	}
}
