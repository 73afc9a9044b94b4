package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableGroupColumn;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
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
		 * The texts of a report set to translate for the locale, each mapped to itself (see
		 * NLSResourceBundleManager for the kinds): its reports' titles and column labels (labels),
		 * their columns (column names), their display names (others) and the prompts of the
		 * catalog parameters they use (parameter prompts). Anything else (the global texts, a
		 * library component) has none in the stand-in: an empty bundle.
		 */
		public Object abstractNLSBundle(Object reportOrComponent, Locale locale)
		{
			NLSResourceBundle bundle = new NLSResourceBundle(locale, null);
			if (!(reportOrComponent instanceof JetRptReportSet))
				return bundle;
			JetRptReportSet set = (JetRptReportSet)reportOrComponent;
			JetUUniverse u = set.getBindUniverse();
			Map[] maps = new Map[7];
			for (int i = 0; i < maps.length; i++)
				maps[i] = new Hashtable();
			Vector reports = set.getReports();
			for (int i = 0; i < reports.size(); i++)
			{
				JetRptReport r = (JetRptReport)reports.elementAt(i);
				maps[0].put(r.getTitle(), r.getTitle());
				maps[3].put(r.getDisplayName(), r.getDisplayName());
				String[] cols = r.getColumns();
				for (int c = 0; c < cols.length; c++)
				{
					maps[0].put(cols[c], cols[c]);
					maps[1].put(cols[c], cols[c]);
				}
				Vector names = r.getParameterNames();
				for (int n = 0; u != null && n < names.size(); n++)
				{
					JetUResourceEntity p = u.getResourceByName(r.getDataSet().getDataSourceName(), (String)names.elementAt(n));
					if (p instanceof JetUParameter && p.getDesc() != null)
						maps[5].put(p.getDesc(), p.getDesc());
				}
			}
			NLSResourceBundleManager.setReplaceMapping(bundle, maps, true);
			return bundle;
		}
	}
}
