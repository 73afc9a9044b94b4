package jet.rptservice.pub;

/**
 * What a direct recount of a report reads: the data set its components take their rows from.
 */
public class ReportDirectInfo
{
	private String reportName;
	private String dataSetName;

	/**
	 * Both names are kept as given, with no check for null.
	 */
	public ReportDirectInfo(String reportName, String dataSetName)
	{
		this.reportName = reportName;
		this.dataSetName = dataSetName;
	}

	public String getReportName()
	{
		return reportName;
	}

	public String getDataSetName()
	{
		return dataSetName;
	}
}
