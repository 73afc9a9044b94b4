package jet.rptservice.api;

import java.util.Hashtable;

import jet.rptservice.pub.ReportFullInfo;

/**
 * The full recount information of the reports of a report set, by report name.
 */
public class RptSetFullInfo
{
	private Hashtable infos = new Hashtable();

	public void addReportFullInfo(ReportFullInfo info)
	{
		// Keyed by report name, so a second info for the same report replaces the first.
		infos.put(info.getReportName(), info);
	}

	/** The report's information, or null. */
	public ReportFullInfo getReportFullInfo(String reportName)
	{
		return (ReportFullInfo)infos.get(reportName);
	}
}
