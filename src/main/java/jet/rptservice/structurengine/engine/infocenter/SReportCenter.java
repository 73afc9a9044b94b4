package jet.rptservice.structurengine.engine.infocenter;

import java.util.Hashtable;

import jet.reportset.JetRptReport;
import jet.rptservice.pub.ReportDirectInfo;
import jet.rptservice.pub.ReportFullInfo;
import jet.rptservice.structurengine.engine.SReportEngine;

/**
 * What a running report knows of itself: its recount information and the centers of the data sets
 * its views read, by data set name, kept until the report's memory is cleared.
 */
public class SReportCenter
{
	private JetRptReport report;
	private SReportEngine reportEngine;
	private ReportDirectInfo directInfo;
	private ReportFullInfo fullInfo;
	/**
	 * Keyed by data set name, so putting a second center with the same name replaces the first.
	 * Hashtable takes no null key, so a center without a data set name throws.
	 */
	private Hashtable dataSetCenters = new Hashtable();

	public SReportCenter(JetRptReport report, SReportEngine reportEngine, ReportDirectInfo directInfo, ReportFullInfo fullInfo)
	{
		this.report = report;
		this.reportEngine = reportEngine;
		this.directInfo = directInfo;
		this.fullInfo = fullInfo;
	}

	public void putDataSetCenter(SDataSetCenter center)
	{
		dataSetCenters.put(center.getDataSetName(), center);
	}

	/**
	 * Only the data set centers are dropped; the report, the engine and both recount infos stay.
	 */
	public void clearMem()
	{
		dataSetCenters.clear();
	}
}
