package jet.rptservice.api;

import java.util.Hashtable;

import jet.rptservice.pub.ReportDirectInfo;

/**
 * The direct recount information of the reports of a report set, by report name.
 */
public class RptSetDirectInfo
{
	private Hashtable infos = new Hashtable();

	public void addReportDirectInfo(ReportDirectInfo info)
	{
		// Keyed by report name, so a second info for the same report replaces the first.
		infos.put(info.getReportName(), info);
	}

	/** The report's information, or null. */
	public ReportDirectInfo getReportDirectInfo(String reportName)
	{
		return (ReportDirectInfo)infos.get(reportName);
	}
}
