package jet.jetc;

import java.util.Locale;

import jet.controls.JetObject;
import jet.reportset.JetRptReportSet;

/**
 * Stand-in for the report engine's report file loader (not the engine): reads a report set file
 * of the stand-in (see JetRptReportSet). Library component files (.lc) are not known to the
 * stand-in and fail to load.
 */
public class ReportLoader
{
	private String fileName;

	public ReportLoader(String fileName)
	{
		this(fileName, false);
	}

	public ReportLoader(String fileName, boolean noCache)
	{
		this.fileName = fileName;
	}

	public JetObject load() throws ReadFailureException
	{
		return loadObject(true, Locale.getDefault());
	}

	public Object loadNoInit() throws ReadFailureException
	{
		return loadObject(false, Locale.getDefault());
	}

	public JetObject loadObject(boolean init, Locale locale) throws ReadFailureException
	{
		if (fileName == null || fileName.toLowerCase().endsWith(".lc"))
			throw new ReadFailureException("Not a report set file: " + fileName);
		return JetRptReportSet.read(fileName);
	}
}
