package jet.report;

/**
 * Stand-in for the report engine's page end marker of a report body (not the engine).
 */
public class JetRptPageEnd extends JetRptObject
{
	public JetRptPageEnd(String instName)
	{
		super(instName);
	}
}
