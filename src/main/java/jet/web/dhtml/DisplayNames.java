package jet.web.dhtml;

import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.datastream.DSDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptObject;
import jet.rptservice.design.DisplayName;

/**
 * The columns of a sheet's components by the names the DHTML dialogs use.
 */
public class DisplayNames
{
	/**
	 * The column key the condition format dialog uses: the column's mapping name.
	 */
	public static String getConditionFormatColumn(DisplayName name)
	{
		return name.getMappingName();
	}

	/**
	 * The columns of the sheet that can be searched by value: for each column (by mapping name) a
	 * Vector holding its mapping name and, for each component that shows it, a Vector {sub report
	 * key, component instance name, DisplayName}. The components are those of the types
	 * DHTMLConstant.canDoSearchByValueComponentTypes.
	 */
	public static Hashtable getCanSearchColumnsInfo(String sessionid, String rptsetid, String rptId) throws Exception
	{
		DHTMLService service = DHTMLService.getInstance();
		Hashtable columns = new Hashtable();
		Vector components = new Vector();
		// Only the main report is searched (sub report key null), so every entry's sub report key
		// is null. A report that is not found gives an empty table.
		collectComponents(service.ds.getReport(rptsetid, rptId, null), components);
		for (int i = 0; i < components.size(); i++)
		{
			JetRptObject comp = (JetRptObject) components.elementAt(i);
			DisplayName[] names = service.ds.getColNamesForConditionFormat(rptsetid, rptId, null, comp.getInstName());
			for (int k = 0; names != null && k < names.length; k++)
			{
				String key = names[k].getMappingName();
				Vector info = (Vector) columns.get(key);
				if (info == null)
				{
					info = new Vector();
					info.addElement(key);
					columns.put(key, info);
				}
				// For a column "Sales" shown by Table1 and Table2, the value is {"Sales", {null,
				// "Table1", name}, {null, "Table2", name}}. The first element is always the
				// mapping name.
				Vector entry = new Vector();
				entry.addElement(null);
				entry.addElement(comp.getInstName());
				entry.addElement(names[k]);
				info.addElement(entry);
			}
		}
		return columns;
	}

	private static void collectComponents(JetRptObject obj, Vector components)
	{
		if (obj == null)
			return;
		// The walk does not go below a matching component, so a component nested inside another is
		// not listed on its own. Children that are not JetRptObject are passed over.
		if (RptToolkit.isOfType(obj, DHTMLConstant.canDoSearchByValueComponentTypes))
		{
			components.addElement(obj);
			return;
		}
		Vector children = obj.getChildren();
		for (int i = 0; children != null && i < children.size(); i++)
		{
			if (children.elementAt(i) instanceof JetRptObject)
				collectComponents((JetRptObject) children.elementAt(i), components);
		}
	}

	/**
	 * The mapping name of the column of a field of the page, when the field lies in a component of
	 * one of the types; else null.
	 */
	public static String getMappingName(String sessionid, String rptsetid, String rptId, DSDBField field, String[] types)
	{
		JetObject template = (JetObject) field.getTemplate();
		// A field whose template is not a database field has no column.
		if (!(template instanceof JetRptDBField))
			return null;
		if (RptToolkit.getCrosstabLevelComponentBySubObject((JetRptObject) template, types) == null)
			return null;
		return ((JetRptDBField) template).getColumnName(field);
	}
}
