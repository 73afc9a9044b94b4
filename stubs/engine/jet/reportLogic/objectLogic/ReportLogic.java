package jet.reportLogic.objectLogic;

import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportset.JetRptReport;

/**
 * Stand-in for the report engine's report logic (not the engine).
 */
public class ReportLogic
{
	/** The report's bursting schema of that name, or null. */
	public BurstingSchema getBurstingSchema(JetRptReport report, String name)
	{
		return report.getBurstingSchema(name);
	}
}
