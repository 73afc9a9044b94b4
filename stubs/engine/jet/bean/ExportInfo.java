package jet.bean;

import java.io.OutputStream;

/**
 * Stand-in for the report engine's export target of an HTML body (not the engine): a data holder.
 */
public class ExportInfo
{
	private String reportName = null;
	private OutputStream stream = null;

	public void setReportName(String reportName)
	{
		this.reportName = reportName;
	}

	public OutputStream getStream()
	{
		return stream;
	}

	public void setStream(OutputStream stream)
	{
		this.stream = stream;
	}
}
