package jet.bean;

import java.util.Hashtable;
import java.util.Vector;

import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportset.JetRptReport;

/**
 * Stand-in for the report engine's description of one report of a report set (not the engine):
 * names, export defaults, bursting schemas and whether it has parameters (status 0) or not (2).
 * The stand-in reports have no page, column or record level security.
 */
public class ReportInfo
{
	private JetRptReport report;
	private boolean hasParameters;

	public ReportInfo(JetRptReport report, boolean hasParameters)
	{
		this.report = report;
		this.hasParameters = hasParameters;
	}

	public String getRptName()
	{
		return report.getInstName();
	}

	public String getRptDisplayName()
	{
		return report.getDisplayName();
	}

	public String getRptDescription()
	{
		return report.getDescription();
	}

	public boolean isPrecisionSensitive()
	{
		return true;
	}

	/** The export format the report asks for, -1 when none. */
	public int getExportFormat()
	{
		String f = report.getExportFormat();
		return f.length() == 0 ? -1 : Integer.parseInt(f);
	}

	public Hashtable getExportOptionProperties()
	{
		return new Hashtable();
	}

	/** The style group of an export format; the stand-in reports have no styles. */
	public String getExportStyle(int format)
	{
		return null;
	}

	/** The bursting schemas, or null when the report has none. */
	public BurstingSchema[] getBurstingSchemas()
	{
		Vector v = report.getBurstingSchemas();
		return v.isEmpty() ? null : (BurstingSchema[])v.toArray(new BurstingSchema[v.size()]);
	}

	public int getRptStatus()
	{
		return hasParameters ? 0 : 2;
	}

	public boolean hasPLS()
	{
		return false;
	}

	public boolean hasCLS()
	{
		return false;
	}

	public boolean hasRLS()
	{
		return false;
	}
}
