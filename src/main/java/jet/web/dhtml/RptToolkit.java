package jet.web.dhtml;

import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptObject;
import jet.reportset.JetRptReport;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.DisplayName;

/**
 * Helpers on the report objects of a sheet through the report service.
 */
public class RptToolkit
{
	/**
	 * True when the object is of one of the component types; a type is the object's class name
	 * without "JetRpt" ("NewTable", "SectionObject").
	 */
	static boolean isOfType(JetObject obj, String[] types)
	{
		// Only the simple class name counts, so "jet.report.table.JetRptNewTable" becomes
		// "NewTable". Matching is exact and case-sensitive, so a subclass with another name does
		// not match.
		String name = obj.getClass().getName();
		name = name.substring(name.lastIndexOf('.') + 1);
		if (name.startsWith("JetRpt"))
			name = name.substring("JetRpt".length());
		for (int i = 0; i < types.length; i++)
		{
			if (types[i].equals(name))
				return true;
		}
		return false;
	}

	/**
	 * The object, or the nearest object above it, of one of the component types; null when there
	 * is none.
	 */
	public static JetRptObject getCrosstabLevelComponentBySubObject(JetRptObject obj, String[] types)
	{
		JetObject o = obj;
		while (o != null)
		{
			// The object itself is tested first. Parents that are not JetRptObject are passed over
			// rather than stopping the walk.
			if (o instanceof JetRptObject && isOfType(o, types))
				return (JetRptObject) o;
			o = (JetObject) o.getParent();
		}
		return null;
	}

	public static boolean isInVector(Vector vector, String value)
	{
		// Matching uses equals; a null vector gives false.
		return vector != null && vector.contains(value);
	}

	/**
	 * The data set of the component's report.
	 */
	public static String getDatasetIdByComName(DesignService ds, String rptSetId, String rptName, String subReportKey, String comName)
			throws JRScheduleException
	{
		JetRptReport report = ds.getReport(rptSetId, rptName, subReportKey);
		// No report, or a report with no data set, gives null.
		return report == null || report.getDataSet() == null ? null : report.getDataSet().getInstName();
	}

	/**
	 * The column of the component by its mapping name, or null.
	 */
	static DisplayName findColumn(DesignService ds, String rptSetId, String rptName, String subReportKey, String comName,
			String column) throws JRScheduleException
	{
		DisplayName[] names = ds.getColNamesForConditionFormat(rptSetId, rptName, subReportKey, comName);
		for (int i = 0; names != null && i < names.length; i++)
		{
			// column must not be null.
			if (column.equals(names[i].getMappingName()))
				return names[i];
		}
		return null;
	}

	/**
	 * True when the component shows the column.
	 */
	public static boolean checkCanSearch(DesignService ds, String sessionId, String rptSetId, String rptName, String subReportKey,
			String comName, String column) throws JRScheduleException
	{
		return findColumn(ds, rptSetId, rptName, subReportKey, comName, column) != null;
	}

	/**
	 * Adds to values the values of the column in the component, from start on, at most size of
	 * them (distinct ones when distinct).
	 */
	public static void getComponentValuesList(DesignService ds, String sessionId, String rptSetId, String rptName, String comName,
			String subReportKey, String column, int start, int size, Vector values, boolean distinct) throws JRScheduleException
	{
		DisplayName name = findColumn(ds, rptSetId, rptName, subReportKey, comName, column);
		if (name == null)
			return;
		// The service is asked for the first start + size values, and items start to start + size
		// - 1 are copied. For example, start 20 and size 10 asks for 30 values and adds items 20
		// to 29. A sum that overflows int asks for all values. Values are appended, and a list
		// shorter than start adds none.
		List list = ds.getValueList(rptSetId, rptName, subReportKey, comName, name, distinct, start + size < 0 ? Integer.MAX_VALUE : start + size);
		for (int i = start; list != null && i < list.size() && i < start + size; i++)
			values.addElement(list.get(i));
	}
}
