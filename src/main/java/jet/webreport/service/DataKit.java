package jet.webreport.service;

import java.util.Vector;

import jet.report.JetRptDBField;
import jet.report.JetRptObject;
import jet.reportset.JetRptReport;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * The report objects of an open report set, through the report service.
 */
public final class DataKit
{
	/**
	 * The report (or the sub report of the key) of the sheet.
	 */
	public static JetRptReport getJetRptReport(DesignService ds, String rptSetId, String rptName, String subReportKey)
			throws JRScheduleException
	{
		return ds.getReport(rptSetId, rptName, subReportKey);
	}

	/**
	 * The first field of the report that shows the column: by its column name, or by its business
	 * view column when isSql is false. Null when there is none.
	 */
	public static JetRptDBField getJetRptDBField(DesignService ds, String rptSetId, String rptName, String subReportKey,
			String dataSetName, JetRptReport report, String column, boolean isSql)
	{
		// Only report, column and isSql decide the result; the other arguments are not read.
		return find(report, column, isSql);
	}

	private static JetRptDBField find(JetRptObject obj, String column, boolean isSql)
	{
		// A field is checked before its children, so the first match in depth-first order wins.
		if (obj instanceof JetRptDBField)
		{
			JetRptDBField field = (JetRptDBField) obj;
			String name = isSql ? field.getColumnName(null) : field.blColumnName.get();
			// column must not be null; name may be.
			if (column.equals(name))
				return field;
		}
		// A null report gives null.
		Vector children = obj == null ? null : obj.getChildren();
		for (int i = 0; children != null && i < children.size(); i++)
		{
			// Children that are not report objects are skipped.
			if (children.elementAt(i) instanceof JetRptObject)
			{
				JetRptDBField f = find((JetRptObject) children.elementAt(i), column, isSql);
				if (f != null)
					return f;
			}
		}
		return null;
	}
}
