package jet.report;

/**
 * Stand-in for the report engine's report section (header, body, footer) (not the engine).
 */
public class JetRptSectionObject extends JetRptObject
{
	public JetRptSectionObject(String instName)
	{
		super(instName);
	}

	/** The report page the section is on: the report that holds it. */
	public JetRptObject getPage()
	{
		return parent instanceof JetRptObject ? (JetRptObject)parent : null;
	}
}
