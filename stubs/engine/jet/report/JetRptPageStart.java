package jet.report;

/**
 * Stand-in for the report engine's page start marker of a report body (not the engine).
 */
public class JetRptPageStart extends JetRptObject
{
	public JetRptPageStart(String instName)
	{
		super(instName);
	}
}
