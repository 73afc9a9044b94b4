package jet.rptservice.impl;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Stack;
import java.util.Vector;

import jet.bean.EngineProperties;
import jet.bean.JREngine;
import jet.connect.DbChar;
import jet.datastream.Communicator;
import jet.dataengine.api.expression.IExpression;
import jet.formula.ParamDesc;
import jet.report.JetRptDBField;
import jet.report.JetRptObject;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.IActionParameter;
import jet.rptservice.api.design.BrowseInfo;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.design.DrillPathInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.DisplayName;
import jet.rptservice.design.ReportRst;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.JetUFormula;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.impl.DataElement;
import jet.util.ParameterValueDesc;

/**
 * The report service of the DHTML viewer over the report engine. Each report set it opens (known
 * by the viewer's report set id) gets an engine of its own, which runs every report of the set
 * with the parameter values of the open. The viewer's sorts, filters, drills and groups are kept
 * for each report and run it again. The engine's reports are tables of a data set's columns: they
 * have no crosstabs to browse.
 */
public class DesignServiceImpl implements DesignService
{
	/** operation codes of the viewer's actions taken here (see the DHTML viewer's constants) */
	private static final int COMBINED = 0;
	private static final int SORT = 12;
	private static final int FILTER = 25;
	private static final int DRILL_TO = 13;
	private static final int DRILL_DOWN = 44;
	private static final int DRILL_UP = 45;
	private static final int INSERT_GROUP_ON_TABLE = 70;
	private static final int REMOVE_GROUP_ON_TABLE = 71;
	/**
	 * Codes must match those the viewer sends. A code not listed here falls to the error at the
	 * end of take.
	 */
	private static final int MODIFY_TABLE_GROUP = 165;
	private static final int SUBMIT_FIELD_FORMAT_CONDITION = 150;

	/** report set id to its OpenSet */
	private Hashtable openSets = new Hashtable();

	/**
	 * An open report set: its engine and the viewer's sorts, filters, drills ({column, value}
	 * each), groups (columns) and conditional formats ({column, condition, color} each), by report
	 * name.
	 */
	private static class OpenSet
	{
		JREngine engine;
		/**
		 * sorts holds a String[] and filters an IExpression per report. drills, groups and formats
		 * hold Vectors made on the report's first action of that kind.
		 */
		Hashtable sorts = new Hashtable();
		Hashtable filters = new Hashtable();
		Hashtable drills = new Hashtable();
		Hashtable groups = new Hashtable();
		Hashtable formats = new Hashtable();
	}

	/**
	 * Opens the report set file "rpt_set_name" as "rpt_set_id", on the loaded "catalog" when one
	 * is given (else the one the report set names), sets the values ("param_value_descs") on the
	 * parameters of its reports and runs each report.
	 */
	public ReportRst openReport(Hashtable params)
	{
		String id = (String)params.get("rpt_set_id");
		JREngine engine = null;
		try
		{
			String file = (String)params.get("rpt_set_name");
			engine = new JREngine((EngineProperties)null);
			// as a run's engine: a catalog connection takes the settings of bin/datasource.xml
			engine.setConnectionInfoProvider((ConnectionInfoProvider)params.get("connection_info_provider"));
			engine.setReportName(file);
			// A catalog given as anything else is ignored, and the one the report set names is
			// used.
			if (params.get("catalog") instanceof JetUUniverse)
				engine.setUnvAndRpt((JetUUniverse)params.get("catalog"), null);
			// This locale is also the one the parameter values below are read in.
			Locale locale = params.get("browser_locale") instanceof Locale ? (Locale)params.get("browser_locale") : Locale.getDefault();
			engine.setLocale(locale);
			if (params.get("username") != null)
				engine.setUserName((String)params.get("username"));
			// The parameters read below are those of the loaded reports, so they are read only
			// after this.
			engine.loadReport();
			Map values = (Map)params.get("param_value_descs");
			Map descs = engine.getParameters();
			// With no values map the loop does nothing. A parameter absent from the map keeps the
			// value it has.
			for (java.util.Iterator it = descs.keySet().iterator(); values != null && it.hasNext();)
			{
				String name = (String)it.next();
				ParameterValueDesc value = (ParameterValueDesc)values.get(name);
				if (value != null)
					((ParamDesc)descs.get(name)).setValue(value.getUserInputValue(), value.getTimeBaseline(), locale);
			}
			OpenSet open = new OpenSet();
			open.engine = engine;
			// Every report of the set runs now with these values, and the first failure ends the
			// open.
			Vector reports = engine.getReportSet().getReports();
			for (int i = 0; i < reports.size(); i++)
				run(open, ((JetRptReport)reports.elementAt(i)).getInstName());
			// An earlier set under the same id is closed and replaced only after every run has
			// succeeded. On failure it stays open.
			closeReportSet(id);
			openSets.put(id, open);
			return new ReportRst();
		}
		catch (RuntimeException e)
		{
			// Either way the new engine is exited, so no engine is left running without an entry
			// in openSets.
			if (engine != null)
				engine.exit();
			// Runtime errors pass on as they are, while checked ones are wrapped below.
			throw e;
		}
		catch (Exception e)
		{
			if (engine != null)
				engine.exit();
			throw new IllegalStateException("Can not open the report set " + id + ": " + e.getMessage(), e);
		}
	}

	private static void run(OpenSet open, String report) throws JRScheduleException
	{
		// A false return carries the engine's reason into the exception text.
		if (!open.engine.runReport(report))
			throw new JRScheduleException(new Exception(open.engine.getReason()));
	}

	private OpenSet open(String rptSetId) throws JRScheduleException
	{
		// A null id is treated like an unknown one.
		OpenSet open = rptSetId == null ? null : (OpenSet)openSets.get(rptSetId);
		if (open == null)
			throw new JRScheduleException(new Exception("The report set " + rptSetId + " is not open."));
		return open;
	}

	private JetRptReport report(String rptSetId, String rptId) throws JRScheduleException
	{
		JetRptReport r = open(rptSetId).engine.getReportSet().getReport(rptId);
		if (r == null)
			throw new JRScheduleException(new Exception("No report " + rptId + " in the report set " + rptSetId));
		return r;
	}

	private JetRptObject component(String rptSetId, String rptId, String name) throws JRScheduleException
	{
		JetRptObject o = report(rptSetId, rptId).nameToObject(name);
		if (o == null)
			throw new JRScheduleException(new Exception("No component " + name + " in the report " + rptId));
		return o;
	}

	/** The catalog query of the data set (of that name, else of the report), or null. */
	private JetUQueriable query(String rptSetId, String rptId, String dataSetName) throws JRScheduleException
	{
		OpenSet open = open(rptSetId);
		// A named data set wins and the report's own is the fallback. With neither, the call
		// fails.
		DataSet ds = dataSetName == null ? null : open.engine.getReportSet().getDataSet(dataSetName);
		if (ds == null && rptId != null)
			ds = report(rptSetId, rptId).getDataSet();
		if (ds == null)
			throw new JRScheduleException(new Exception("No data set " + dataSetName + " in the report set " + rptSetId));
		// May be null when the catalog has no such query, and callers check for that.
		return open.engine.getUniverse().getQueriableByResourceName(ds.getDataSourceName(), ds.getQueryName());
	}

	public JetRptReportSet getReportSetById(String rptSetId)
	{
		// Unlike open(), an unknown or null id gives null rather than an exception.
		OpenSet open = rptSetId == null ? null : (OpenSet)openSets.get(rptSetId);
		return open == null ? null : open.engine.getReportSet();
	}

	/** The engine's reports have one view, the report itself. */
	public JetRptReport getReport(String rptSetId, String rptId, String viewName) throws JRScheduleException
	{
		return report(rptSetId, rptId);
	}

	public Communicator getCommunicator(String rptSetId, String rptId)
	{
		OpenSet open = rptSetId == null ? null : (OpenSet)openSets.get(rptSetId);
		// An unknown or null id gives null rather than an exception.
		return open == null ? null : open.engine.getCommunicator(rptId);
	}

	/** The engine's reports have no style sheet. */
	public String getCSSFileName(String rptSetId, String rptId)
	{
		return null;
	}

	/** The descriptions (with the values of the open) of the parameters the report uses. */
	public List getParamDescs(String rptSetId, String rptId)
	{
		// An unknown set or report gives an empty list, not an error.
		Vector result = new Vector();
		JetRptReportSet set = getReportSetById(rptSetId);
		JetRptReport r = set == null ? null : set.getReport(rptId);
		if (r == null)
			return result;
		try
		{
			// Not null here, since getReportSetById found the set.
			Map descs = ((OpenSet)openSets.get(rptSetId)).engine.getParameters();
			Vector names = r.getParameterNames();
			// Names match ignoring case. The result follows the engine's parameter order, not the
			// report's.
			for (java.util.Iterator it = descs.keySet().iterator(); it.hasNext();)
			{
				String name = (String)it.next();
				for (int i = 0; i < names.size(); i++)
				{
					if (name.equalsIgnoreCase((String)names.elementAt(i)))
						result.addElement(descs.get(name));
				}
			}
		}
		catch (jet.jetc.ReadFailureException e)
		{
			throw new IllegalStateException(e.getMessage());
		}
		return result;
	}

	/**
	 * Takes the action on the report "rpt_name" of the set "rpt_set_id" and runs the report again:
	 * SORT sorts its rows by the "column" (or the column of the field "inst_name") as "sort_type"
	 * says (the viewer's sort states of DHTMLConstant: 1 or "descending" descending, 2 or "nosort"
	 * no sort, else ascending); FILTER keeps the rows that meet the "filter_expression"
	 * ("filterclear" true drops the filter); DRILL_TO and DRILL_DOWN keep the rows whose "column"
	 * (or that of the field "inst_name") has the "value", DRILL_UP drops the last drill;
	 * INSERT_GROUP_ON_TABLE and REMOVE_GROUP_ON_TABLE add and remove a group by the column, and
	 * MODIFY_TABLE_GROUP groups by the groups of the "table_info" (the group dialog's);
	 * SUBMIT_FIELD_FORMAT_CONDITION shows the values of the column in the "color" in the rows that
	 * meet the "filter_expression" (without both, the column has no format); a combined action (0)
	 * takes its "sub_action_params" in the order they were given.
	 */
	public void doAction(IActionParameter action) throws JRScheduleException
	{
		Hashtable params = action.getParams();
		String rptSetId = (String)params.get("rpt_set_id");
		String rptId = (String)params.get("rpt_name");
		OpenSet open = open(rptSetId);
		// Fails before any state changes when the report is not in the set.
		report(rptSetId, rptId);
		if (action.getOp() == COMBINED)
		{
			// The Stack is taken from index 0 up, so the sub action pushed first is taken first.
			Stack subs = (Stack)params.get("sub_action_params");
			// A missing list still runs the report again, with nothing changed.
			for (int i = 0; subs != null && i < subs.size(); i++)
				take(open, rptSetId, rptId, (IActionParameter)subs.elementAt(i));
		}
		else
			take(open, rptSetId, rptId, action);
		// The report runs once, after all the sub actions.
		run(open, rptId);
	}

	private void take(OpenSet open, String rptSetId, String rptId, IActionParameter action) throws JRScheduleException
	{
		Hashtable params = action.getParams();
		switch (action.getOp())
		{
			case SORT:
			{
				String column = column(rptSetId, rptId, params, "sort");
				// A missing sort_type becomes "null" and so sorts ascending.
				String type = String.valueOf(params.get("sort_type"));
				String[] sort = null;
				// Example: column "Amount" with type "1" gives {"Amount desc"}, and with type "0"
				// gives {"Amount asc"}.
				if (!type.equals("2") && !type.equalsIgnoreCase("nosort"))
					sort = new String[]{column + (type.equals("1") || type.equalsIgnoreCase("descending") ? " desc" : " asc")};
				// Only one sort is kept per report, and a new sort replaces the last.
				if (sort == null)
					open.sorts.remove(rptId);
				else
					open.sorts.put(rptId, sort);
				// A null sort tells the engine the report has no view sort.
				open.engine.setViewSort(rptId, sort);
				return;
			}
			case FILTER:
			{
				IExpression filter = (IExpression)params.get("filter_expression");
				// A missing expression is accepted only as a clear. Otherwise nothing changes and
				// the action fails.
				if (filter == null && !"true".equalsIgnoreCase(String.valueOf(params.get("filterclear"))))
					throw new JRScheduleException(new Exception("No filter for the report " + rptId));
				if (filter == null)
					open.filters.remove(rptId);
				else
					open.filters.put(rptId, filter);
				// A null filter drops the engine's filter.
				open.engine.setViewFilter(rptId, filter);
				return;
			}
			case DRILL_TO:
			case DRILL_DOWN:
			case DRILL_UP:
			{
				// Drills stack up: each DRILL_TO or DRILL_DOWN adds a level, and DRILL_UP takes
				// the last one off.
				Vector drill = (Vector)open.drills.get(rptId);
				if (drill == null)
					open.drills.put(rptId, drill = new Vector());
				if (action.getOp() != DRILL_UP)
				{
					String column = column(rptSetId, rptId, params, "drill");
					if (params.get("value") == null)
						throw new JRScheduleException(new Exception("No value to drill the report " + rptId + " to."));
					// The value is kept as text, whatever its type.
					drill.addElement(new String[]{column, String.valueOf(params.get("value"))});
				}
				else if (drill.isEmpty())
					throw new JRScheduleException(new Exception("The report " + rptId + " is not drilled."));
				else
					drill.removeElementAt(drill.size() - 1);
				// Example: drilling by Region East, then City Boston, gives {{Region, East},
				// {City, Boston}}. An empty stack is passed as null.
				open.engine.setViewDrill(rptId, drill.isEmpty() ? null : (String[][])drill.toArray(new String[drill.size()][]));
				return;
			}
			case INSERT_GROUP_ON_TABLE:
			case REMOVE_GROUP_ON_TABLE:
			case MODIFY_TABLE_GROUP:
			{
				Vector groups = (Vector)open.groups.get(rptId);
				if (groups == null)
					open.groups.put(rptId, groups = new Vector());
				if (action.getOp() == MODIFY_TABLE_GROUP)
				{
					// The dialog's groups replace every group held before, in the dialog's order.
					Vector infos = ((TableInfo)params.get("table_info")).getGroupInfos();
					groups.removeAllElements();
					for (int i = 0; i < infos.size(); i++)
						groups.addElement(((GroupInfo)infos.elementAt(i)).getBLName());
				}
				else
				{
					String column = column(rptSetId, rptId, params, "group");
					// Removing first makes a repeated insert move the column to the end rather
					// than add it twice. Removing an absent column does nothing.
					groups.removeElement(column);
					if (action.getOp() == INSERT_GROUP_ON_TABLE)
						groups.addElement(column);
				}
				// No groups are passed as null.
				open.engine.setViewGroups(rptId, groups.isEmpty() ? null : (String[])groups.toArray(new String[groups.size()]));
				return;
			}
			case SUBMIT_FIELD_FORMAT_CONDITION:
			{
				Vector formats = (Vector)open.formats.get(rptId);
				if (formats == null)
					open.formats.put(rptId, formats = new Vector());
				String column = column(rptSetId, rptId, params, "format");
				// Walks backwards so that a removal does not shift entries still to be checked.
				// Each column keeps at most one format.
				for (int i = formats.size() - 1; i >= 0; i--)
				{
					if (((Object[])formats.elementAt(i))[0].equals(column))
						formats.removeElementAt(i);
				}
				// Without both an expression and a color, the column is left with no format.
				if (params.get("filter_expression") != null && params.get("color") != null)
					formats.addElement(new Object[]{column, params.get("filter_expression"), params.get("color")});
				// Each entry is {column, condition, color}. With no entries, null is passed.
				open.engine.setViewFormats(rptId, formats.isEmpty() ? null : (Object[][])formats.toArray(new Object[formats.size()][]));
				return;
			}
		}
		// Reached by every code the switch does not take, including a combined action nested in
		// another.
		throw new JRScheduleException(new Exception("The action " + action.getOp() + " can not be taken on the report " + rptId));
	}

	/**
	 * The column of the action: its "column", else that of the field "inst_name".
	 */
	private String column(String rptSetId, String rptId, Hashtable params, String action) throws JRScheduleException
	{
		// An explicit column wins over the field's.
		String column = (String)params.get("column");
		if (column == null && params.get("inst_name") != null)
		{
			JetRptObject o = component(rptSetId, rptId, (String)params.get("inst_name"));
			// Only a data field has a column. Any other component leaves it null and the call
			// fails.
			if (o instanceof JetRptDBField)
				column = ((JetRptDBField)o).getColumnName(null);
		}
		if (column == null)
			throw new JRScheduleException(new Exception("No column to " + action + " the report " + rptId + " by."));
		return column;
	}

	/**
	 * The drills of the report: the columns drilled, outer first, and the value of each (by level);
	 * null when it is not drilled.
	 */
	public DrillPathInfo getDrillPathInfo(String rptSetId, String rptId, String viewName, String instName) throws JRScheduleException
	{
		// Checked only so that an unknown component fails. The drills are those of the whole
		// report.
		component(rptSetId, rptId, instName);
		Vector drill = (Vector)open(rptSetId).drills.get(rptId);
		if (drill == null || drill.isEmpty())
			return null;
		String[] columns = new String[drill.size()];
		Hashtable values = new Hashtable();
		for (int i = 0; i < columns.length; i++)
		{
			columns[i] = ((String[])drill.elementAt(i))[0];
			// Values are rebuilt as DbChar from the kept text, keyed by Integer level 0, 1, ...
			values.put(new Integer(i), new DbChar(((String[])drill.elementAt(i))[1]));
		}
		// Always reported as DRILL_DOWN, with the columns standing for the panel, group and
		// display names. For example, drills {Region, East} and {City, Boston} give names {Region,
		// City} and values {0: East, 1: Boston}.
		return new DrillPathInfo(DRILL_DOWN, columns, columns, columns, values);
	}

	public JetRptObject getObjectByInstName(String rptSetId, String rptId, String instName, String key) throws JRScheduleException
	{
		return component(rptSetId, rptId, instName);
	}

	private BrowseInfo[] noCrosstab(String rptSetId, String rptId, String instName) throws JRScheduleException
	{
		// An unknown component fails with its own error before the crosstab one.
		component(rptSetId, rptId, instName);
		throw new JRScheduleException(new Exception("The component " + instName + " of the report " + rptId + " is not a crosstab."));
	}

	public BrowseInfo[] getLogicRootGroup(String rptSetId, String rptId, String action, String instName, int treeIndex)
		throws JRScheduleException
	{
		return noCrosstab(rptSetId, rptId, instName);
	}

	public BrowseInfo[] getGoDownBranches(String rptSetId, String rptId, String action, String instName, int treeIndex,
		int[][] groupIndex) throws JRScheduleException
	{
		return noCrosstab(rptSetId, rptId, instName);
	}

	public BrowseInfo[] getGoToValues(String rptSetId, String rptId, String action, String instName, int treeIndex,
		int[][] groupIndex, int branchIndex) throws JRScheduleException
	{
		return noCrosstab(rptSetId, rptId, instName);
	}

	/**
	 * The values (DbValue) of the column in the rows of the report's data set, in their order,
	 * fetched by the report's engine on the connection its run takes.
	 */
	public List getValueList(String rptSetId, String rptId, String subReportKey, String dataContainer, DisplayName column,
		boolean distinct, int size) throws JRScheduleException
	{
		// The container is only checked to exist. The rows come from the report's whole data set.
		component(rptSetId, rptId, dataContainer);
		Vector rows;
		try
		{
			// Fetched anew on every call.
			rows = open(rptSetId).engine.fetch(report(rptSetId, rptId), null);
		}
		catch (Exception e)
		{
			throw new JRScheduleException(e);
		}
		// Row 0 holds the column names, and data rows start at 1.
		String[] names = (String[])rows.elementAt(0);
		int c = -1;
		for (int i = 0; i < names.length; i++)
		{
			// Matched ignoring case. With several matches, the last one is used.
			if (names[i].equalsIgnoreCase(column.getMappingName()))
				c = i;
		}
		if (c < 0)
			throw new JRScheduleException(new Exception("No column " + column.getMappingName() + " in the data of the report " + rptId));
		Vector texts = new Vector();
		Vector values = new Vector();
		// size caps the values returned, counted after duplicates are skipped. A size of 0 or less
		// gives an empty list.
		for (int r = 1; r < rows.size() && values.size() < size; r++)
		{
			String v = ((String[])rows.elementAt(r))[c];
			// Example: rows A, B, A, C with distinct and size 3 give A, B, C.
			if (distinct && texts.contains(v))
				continue;
			texts.addElement(v);
			values.addElement(new DbChar(v));
		}
		return values;
	}

	/** The columns the fields of the component show, in their order. */
	public DisplayName[] getColNamesForConditionFormat(String rptSetId, String rptId, String subReportKey, String componentName)
		throws JRScheduleException
	{
		JetRptObject comp = component(rptSetId, rptId, componentName);
		JetRptReport r = report(rptSetId, rptId);
		// A null data set name means the report's own data set.
		JetUQueriable q = query(rptSetId, rptId, null);
		Vector columns = new Vector();
		fields(comp, columns);
		DisplayName[] names = new DisplayName[columns.size()];
		for (int i = 0; i < names.length; i++)
		{
			String col = (String)columns.elementAt(i);
			// A business view node is looked up only when the query is built on a business view.
			BLNode node = q != null && q.getBL() != null ? ObjectLogicFactory.getDataSetLogic().getRefDataElement(r.getDataSet(), col) : null;
			JetUResourceEntity e = q == null ? null : q.getColumn(col);
			// A column the query does not know is taken as VARCHAR.
			int sqlType = e == null ? java.sql.Types.VARCHAR : e.getSqlType();
			// The column name serves as both mapping and display name, with nameType 0 and no
			// format.
			names[i] = new DisplayName(col, col, node, node == null ? null : ((DataElement)node).getInstName(),
				node == null ? null : node.getDisplayName(), sqlType, sqlType, 0, null);
		}
		return names;
	}

	/** The columns of the (not summary) data fields among the object and its descendants, once each. */
	private static void fields(JetRptObject o, Vector columns)
	{
		// Summary fields are skipped, but their children are still walked.
		if (o instanceof JetRptDBField && !((JetRptDBField)o).beSummary())
		{
			String col = ((JetRptDBField)o).getColumnName(null);
			// Keeps each column at its first place, depth first, with a parent before its
			// children.
			if (!columns.contains(col))
				columns.addElement(col);
		}
		Vector children = o.getChildren();
		for (int i = 0; i < children.size(); i++)
			fields((JetRptObject)children.elementAt(i), columns);
	}

	public boolean isBaseOnBusinessLogic(String rptSetId, String rptId, String subReportKey, String dataSetName)
		throws JRScheduleException
	{
		JetUQueriable q = query(rptSetId, rptId, dataSetName);
		// A data set whose query the catalog lacks counts as not on a business view.
		return q != null && q.getBL() != null;
	}

	/** Whether the column of the data set is a formula of the catalog. */
	public boolean isFormula(String rptSetId, String dataSetId, String columnName) throws JRScheduleException
	{
		OpenSet open = open(rptSetId);
		DataSet ds = open.engine.getReportSet().getDataSet(dataSetId);
		if (ds == null)
			throw new JRScheduleException(new Exception("No data set " + dataSetId + " in the report set " + rptSetId));
		// Looked up by the data set's data source and the column name. Anything but a catalog
		// formula gives false.
		return (Object)open.engine.getUniverse().getResourceByName(ds.getDataSourceName(), columnName) instanceof JetUFormula;
	}

	public int getResourceSqlTypeForDataset(String rptSetId, String rptId, String dataSetName, String columnName, String locale)
		throws JRScheduleException
	{
		JetUQueriable q = query(rptSetId, rptId, dataSetName);
		JetUResourceEntity e = q == null ? null : q.getColumn(columnName);
		// Also thrown when the catalog has no query for the data set.
		if (e == null)
			throw new JRScheduleException(new Exception("No column " + columnName + " in the data set " + dataSetName));
		return e.getSqlType();
	}

	/** The report of the set holding the component, or null. */
	private JetRptReport reportOf(String rptSetId, String componentName) throws JRScheduleException
	{
		// The first report holding a component of that name wins.
		Vector reports = open(rptSetId).engine.getReportSet().getReports();
		for (int i = 0; i < reports.size(); i++)
		{
			JetRptReport r = (JetRptReport)reports.elementAt(i);
			if (r.nameToObject(componentName) != null)
				return r;
		}
		return null;
	}

	/** The column of the component's field of that name (or showing that column). */
	public String getRCNameForComp(String locale, String rptSetId, String componentName, String columnName) throws JRScheduleException
	{
		JetRptReport r = reportOf(rptSetId, componentName);
		Vector columns = new Vector();
		if (r != null)
		{
			// A field of that name in the component gives its column at once. Otherwise a field
			// column matching the name ignoring case is returned in its stored case.
			JetRptObject o = r.nameToObject(componentName).nameToObject(columnName);
			if (o instanceof JetRptDBField)
				return ((JetRptDBField)o).getColumnName(null);
			fields(r.nameToObject(componentName), columns);
		}
		for (int i = 0; i < columns.size(); i++)
		{
			if (((String)columns.elementAt(i)).equalsIgnoreCase(columnName))
				return (String)columns.elementAt(i);
		}
		// Also thrown when no report holds the component.
		throw new JRScheduleException(new Exception("No column " + columnName + " in the component " + componentName));
	}

	/** The SQL type of the column the node maps (else of the column of that name) in the component's data. */
	public int getDataSqlType(String locale, String rptSetId, String rcName, int type, BLNode node, String componentName)
		throws JRScheduleException
	{
		JetRptReport r = reportOf(rptSetId, componentName);
		if (r == null)
			throw new JRScheduleException(new Exception("No component " + componentName + " in the report set " + rptSetId));
		// A DataElement node's mapping name wins over rcName.
		String column = node instanceof DataElement ? ((DataElement)node).getRefMappingName() : rcName;
		// Uses the data set of the report holding the component.
		return getResourceSqlTypeForDataset(rptSetId, r.getInstName(), null, column, locale);
	}

	/**
	 * Writes the report set file to the path; with saveSort each report sorts first by the
	 * viewer's sort. A viewer's filter has no place in the file: saving one is refused.
	 */
	public void saveAs(String rptSetId, boolean saveFilter, boolean saveSort, String path) throws Exception
	{
		OpenSet open = open(rptSetId);
		// Refused only when a filter is actually held. With none, saveFilter has no effect.
		if (saveFilter && !open.filters.isEmpty())
			throw new JRScheduleException(new Exception("The viewer's filters of the report set " + rptSetId + " can not be saved in its file."));
		// Starts from the set's own file, so everything but the sorts is written as read.
		Properties def = JetRptReportSet.readProperties(open.engine.getReportSet().getFile().getPath());
		for (Enumeration e = open.sorts.keys(); saveSort && e.hasMoreElements();)
		{
			String rptId = (String)e.nextElement();
			String[] sort = (String[])open.sorts.get(rptId);
			// Example: the viewer's {"Amount desc"} with the report's own "Name asc" gives "Amount
			// desc,Name asc". With no own sort, only the viewer's is written.
			String own = def.getProperty(rptId + ".sort", "").trim();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < sort.length; i++)
				sb.append(i == 0 ? "" : ",").append(sort[i]);
			def.setProperty(rptId + ".sort", own.length() == 0 ? sb.toString() : sb + "," + own);
		}
		// Overwrites any file at the path.
		OutputStream out = new FileOutputStream(path);
		try
		{
			def.store(out, "report set");
		}
		finally
		{
			// Closed even when writing fails.
			out.close();
		}
	}

	public void closeReportSet(String rptSetId)
	{
		// An unknown or null id does nothing. A set found here has its engine exited.
		OpenSet open = rptSetId == null ? null : (OpenSet)openSets.remove(rptSetId);
		if (open != null)
			open.engine.exit();
	}
}
