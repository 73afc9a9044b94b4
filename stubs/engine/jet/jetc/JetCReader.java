package jet.jetc;

import jet.controls.JetObject;
import jet.reportset.JetRptReportSet;

/**
 * Stand-in for the report engine's report file reader (not the engine); see ReportLoader.
 */
public class JetCReader
{
	public JetCReader(Object env, boolean noCache)
	{
	}

	public JetObject read(String fileName) throws ReadFailureException
	{
		return JetRptReportSet.read(fileName);
	}
}
