package jet.server.schedule.jrtasks;

import jet.cs.CSUtil;

/**
 * Exports a result file to the one format of "jrs.result_type" (0 result, 1 HTML, 2 PDF, 3
 * text, 4 Excel, 5 PostScript, 6 RTF, 7 XML).
 */
public class ExportInATypeTask extends ExportTask
{
	protected int[] getFormats()
	{
		// 1 (HTML) is passed as the fallback type.
		int type = CSUtil.getResultType(props.getProperty("jrs.result_type"), 1);
		return new int[] {type};
	}

	/** The file written, null when the export failed. */
	public String getResultName()
	{
		// With a single format, export() adds at most one file.
		return exported.isEmpty() ? null : (String)exported.elementAt(0);
	}
}
