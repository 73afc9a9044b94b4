package jet.report;

/**
 * Stand-in for the report engine's data component (table, chart) bound to a data set (not the engine).
 */
public class JetRptDataContainer extends JetRptObject
{
	public JetRptDataContainer()
	{
	}

	public JetRptDataContainer(String instName)
	{
		super(instName);
	}
}
