package jet.report;

/**
 * Stand-in for the report engine's report section (header, body, footer) (not the engine).
 */
public class JetRptSectionObject extends JetRptObject
{
	public JetRptSectionObject()
	{
	}

	public JetRptSectionObject(String instName)
	{
		super(instName);
	}
}
