package jet.reportLogic.objectLogic;

import java.io.IOException;
import java.util.Locale;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableGroupColumn;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportset.DataSet;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.impl.BusinessLogic;
import jet.universe.businesslogic.impl.DataElement;
import jet.util.NLSResourceBundle;
import jet.util.NLSResourceBundleManager;

/**
 * Stand-in for the report engine's logic of report objects (not the engine): reports, data sets,
 * tables and national language texts.
 */
public class ObjectLogicFactory
{
	private static final ReportLogic reportLogic = new ReportLogic();
	private static final DataSetLogic dataSetLogic = new DataSetLogic();
	private static final TableLogic tableLogic = new TableLogic();
	private static final NLSLogic nlsLogic = new NLSLogic();

	public static ReportLogic getReportLogic()
	{
		return reportLogic;
	}

	public static DataSetLogic getDataSetLogic()
	{
		return dataSetLogic;
	}

	public static TableLogic getTableLogic()
	{
		return tableLogic;
	}

	public static NLSLogic getNLSLogic()
	{
		return nlsLogic;
	}

	/** Fields of a data set. */
	public static class DataSetLogic
	{
		/**
		 * The business logic field of that name of the data set's query, when its report set is
		 * bound to a catalog; else a plain field of that name.
		 */
		public BLNode getRefDataElement(DataSet dataSet, String name)
		{
			Object p = dataSet.getParent();
			while (p instanceof JetObject && !(p instanceof JetRptReportSet))
				p = ((JetObject)p).getParent();
			JetUUniverse u = p instanceof JetRptReportSet ? ((JetRptReportSet)p).getBindUniverse() : null;
			JetUQueriable q = u == null ? null : u.getQueriableByResourceName(dataSet.getDataSourceName(), dataSet.getQueryName());
			if (q != null && q.getBL() != null)
			{
				BLNode[] nodes = q.getBL().getBLChildren();
				for (int i = 0; i < nodes.length; i++)
				{
					if (((DataElement)nodes[i]).getInstName().equalsIgnoreCase(name))
						return nodes[i];
				}
			}
			return new DataElement(name, name, null);
		}
	}

	/** Structure of tables. */
	public static class TableLogic
	{
		/** The table's group columns, one nested group each from the first, then the detail. */
		public TableInfo getTableInfo(JetRptNewTable table)
		{
			TableInfo ti = new TableInfo();
			Vector groups = table.getTableGroupColumns();
			Vector detail = new Vector();
			for (int i = 0; i < table.getColumnCount(); i++)
			{
				JetRptTableColumn c = table.getTableColumn(i);
				if (!(c instanceof JetRptTableGroupColumn))
					detail.addElement(c.getBindDataName());
			}
			GroupInfo last = null;
			for (int i = 0; i < groups.size(); i++)
			{
				GroupInfo g = new GroupInfo(((JetRptTableGroupColumn)groups.elementAt(i)).getBindDataName(), null, 1, null, true);
				if (last == null)
					ti.addChild(g);
				else
					last.addChild(g);
				last = g;
			}
			if (last == null)
				ti.addChild(new DetailInfo(detail));
			else
				last.addChild(new DetailInfo(detail));
			return ti;
		}
	}

	/** National language texts of reports. */
	public static class NLSLogic
	{
		/**
		 * The translations of a report set for the locale, from its translation file (see
		 * NLSResourceBundleManager); an empty bundle for anything else (the global texts, a library
		 * component) and when the file can not be read.
		 */
		public Object abstractNLSBundle(Object reportOrComponent, Locale locale)
		{
			if (reportOrComponent instanceof JetRptReportSet)
			{
				try
				{
					return NLSResourceBundleManager.loadNLSResourceBundle(((JetRptReportSet)reportOrComponent).getFile(), locale, null);
				}
				catch (IOException e)
				{
					// an unreadable translation file gives no translations
				}
			}
			return new NLSResourceBundle(locale, null);
		}
	}
}
