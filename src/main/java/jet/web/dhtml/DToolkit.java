package jet.web.dhtml;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import jet.controls.JetObject;
import jet.datastream.JRObjectResult;
import jet.report.table.JetRptNewTable;
import jet.reportset.JetRptReport;

/**
 * Helpers of the DHTML sheets: their working files, the sub reports and tables their objects lie
 * in.
 */
public class DToolkit
{
	/**
	 * Deletes the file, or the folder with all it holds.
	 */
	public static boolean deleteFile(String path)
	{
		// A null path gives false without touching the file system.
		return path != null && delete(new File(path));
	}

	private static boolean delete(File file)
	{
		// listFiles() is null for a plain file, so only folders recurse. Children are deleted
		// first because File.delete fails on a folder that is not empty. Their results are not
		// checked, so a child left behind shows only as false here.
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++)
			delete(children[i]);
		return file.delete();
	}

	/**
	 * The sub report key of the page object of the result key, or null.
	 */
	public static String getSubReportKey(DHTMLRptSheet sheet, String dsId)
	{
		return getSubReportKey(sheet, sheet.getRstObj(dsId));
	}

	/**
	 * The instance name of the sub report the object lies in: the report nearest to it that is not
	 * the sheet's own report. Null for an object of the sheet's report (or none).
	 */
	public static String getSubReportKey(DHTMLRptSheet sheet, JRObjectResult result)
	{
		if (result == null)
			return null;
		// The walk starts at the template and goes up through the parents. With nested sub
		// reports, the innermost report holding the object is taken.
		JetObject obj = (JetObject) result.getTemplate();
		while (obj != null && !(obj instanceof JetRptReport))
			obj = (JetObject) obj.getParent();
		if (obj == null || obj.getInstName().equals(sheet.getRptId()))
			return null;
		return obj.getInstName();
	}

	/**
	 * The key of an object of the sheet's page that lies in a table (the group dialog opens on
	 * it), or null.
	 */
	public static String getTableObjectKey(DHTMLRptSheet sheet)
	{
		// When several objects lie in tables, the key returned depends on the map's iteration
		// order. Each walk up stops at a parent that is null or not a JetObject.
		for (Iterator it = sheet.getRstObjMap().entrySet().iterator(); it.hasNext();)
		{
			Map.Entry e = (Map.Entry) it.next();
			for (Object o = ((JRObjectResult) e.getKey()).getTemplate(); o instanceof JetObject; o = ((JetObject) o).getParent())
			{
				if (o instanceof JetRptNewTable)
					return (String) e.getValue();
			}
		}
		return null;
	}
}
