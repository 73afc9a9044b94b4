package jet.rptservice.pub;

import java.util.Vector;

/**
 * What a full recount of a report needs: the names of the parameters it uses.
 */
public class ReportFullInfo
{
	private String reportName;
	private Vector parameterNames;

	/**
	 * The vector is kept, not copied, and the getter returns it as is, so changes made by either
	 * side are shared.
	 */
	public ReportFullInfo(String reportName, Vector parameterNames)
	{
		this.reportName = reportName;
		this.parameterNames = parameterNames;
	}

	public String getReportName()
	{
		return reportName;
	}

	public Vector getParameterNames()
	{
		return parameterNames;
	}
}
