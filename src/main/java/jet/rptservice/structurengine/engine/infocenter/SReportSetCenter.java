package jet.rptservice.structurengine.engine.infocenter;

import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.api.RptSetFullInfo;
import jet.rptservice.pub.ReportDirectInfo;
import jet.rptservice.pub.ReportFullInfo;

/**
 * What a running report set knows of its reports: for each, the data set a direct recount reads
 * and the parameters a full recount needs.
 */
public class SReportSetCenter
{
	private RptSetDirectInfo directInfo = new RptSetDirectInfo();
	private RptSetFullInfo fullInfo = new RptSetFullInfo();

	/**
	 * One direct and one full entry per report, in the report set's order. Every report must have
	 * a data set, as getDataSet() is dereferenced.
	 */
	public SReportSetCenter(JetRptReportSet reportSet)
	{
		for (int i = 0; i < reportSet.getReports().size(); i++)
		{
			JetRptReport r = (JetRptReport)reportSet.getReports().elementAt(i);
			directInfo.addReportDirectInfo(new ReportDirectInfo(r.getInstName(), r.getDataSet().getInstName()));
			fullInfo.addReportFullInfo(new ReportFullInfo(r.getInstName(), r.getParameterNames()));
		}
	}

	/**
	 * The held object itself, so what is added to it later shows through here too.
	 */
	public RptSetDirectInfo getRptSetDirectInfo()
	{
		return directInfo;
	}

	public RptSetFullInfo getRptSetFullInfo()
	{
		return fullInfo;
	}
}
