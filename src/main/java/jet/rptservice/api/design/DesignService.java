package jet.rptservice.api.design;

import java.util.Hashtable;
import java.util.List;

import jet.datastream.Communicator;
import jet.report.JetRptObject;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.IActionParameter;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.DisplayName;
import jet.rptservice.design.ReportRst;
import jet.universe.businesslogic.BLNode;

/**
 * The report service of the DHTML viewer: it opens report sets (each known by an id), runs their
 * reports and takes the viewer's actions on them (filter, sort, drill, browse a crosstab), and
 * tells the viewer about their components, columns and data.
 */
public interface DesignService
{
	/** Opens the report set the parameters name; the parameters get what the viewer needs. */
	public ReportRst openReport(Hashtable params);

	/**
	 * The report set open under that id.
	 */
	public JetRptReportSet getReportSetById(String rptSetId);

	/** The report of the set, or its view of that name (null for the current view). */
	public JetRptReport getReport(String rptSetId, String rptId, String viewName) throws JRScheduleException;

	/** The result of the report's last run. */
	public Communicator getCommunicator(String rptSetId, String rptId);

	/**
	 * The style sheet of the report, or null when it has none.
	 */
	public String getCSSFileName(String rptSetId, String rptId);

	/** The parameters (ParamDesc) of the report. */
	public List getParamDescs(String rptSetId, String rptId);

	/** Takes the viewer's action on the report the action's parameters name. */
	public void doAction(IActionParameter action) throws JRScheduleException;

	/**
	 * The drills taken on the component's report, or null when there are none.
	 */
	public DrillPathInfo getDrillPathInfo(String rptSetId, String rptId, String viewName, String instName) throws JRScheduleException;

	/** The design object of that instance name in the report (in the part of that key). */
	public JetRptObject getObjectByInstName(String rptSetId, String rptId, String instName, String key) throws JRScheduleException;

	/**
	 * The root groups of the crosstab's browse tree treeIndex.
	 */
	public BrowseInfo[] getLogicRootGroup(String rptSetId, String rptId, String action, String instName, int treeIndex)
		throws JRScheduleException;

	/**
	 * The branches under the group node groupIndex.
	 */
	public BrowseInfo[] getGoDownBranches(String rptSetId, String rptId, String action, String instName, int treeIndex,
		int[][] groupIndex) throws JRScheduleException;

	/**
	 * The values of branch branchIndex under the group node groupIndex.
	 */
	public BrowseInfo[] getGoToValues(String rptSetId, String rptId, String action, String instName, int treeIndex,
		int[][] groupIndex, int branchIndex) throws JRScheduleException;

	/** The values of the column of the data container (at most size of them). */
	public List getValueList(String rptSetId, String rptId, String subReportKey, String dataContainer, DisplayName column,
		boolean distinct, int size) throws JRScheduleException;

	/**
	 * The columns the component's fields show, for a conditional format to be set on.
	 */
	public DisplayName[] getColNamesForConditionFormat(String rptSetId, String rptId, String subReportKey, String componentName)
		throws JRScheduleException;

	/**
	 * Whether the data set's catalog query is built on a business view.
	 */
	public boolean isBaseOnBusinessLogic(String rptSetId, String rptId, String subReportKey, String dataSetName)
		throws JRScheduleException;

	/**
	 * Whether the column of the data set is a catalog formula.
	 */
	public boolean isFormula(String rptSetId, String dataSetId, String columnName) throws JRScheduleException;

	/**
	 * The SQL type (a java.sql.Types code) of the column in the data set's query.
	 */
	public int getResourceSqlTypeForDataset(String rptSetId, String rptId, String dataSetName, String columnName, String locale)
		throws JRScheduleException;

	/** The name the component's column (or row) data goes by in the report's data. */
	public String getRCNameForComp(String locale, String rptSetId, String componentName, String columnName) throws JRScheduleException;

	/**
	 * The SQL type of the column the business view node maps, else of the column rcName, in the
	 * component's data.
	 */
	public int getDataSqlType(String locale, String rptSetId, String rcName, int type, BLNode node, String componentName)
		throws JRScheduleException;

	/** Saves the report set to the file, with the viewer's filters and sorts when asked. */
	public void saveAs(String rptSetId, boolean saveFilter, boolean saveSort, String path) throws Exception;

	/**
	 * Lets go of the set and its engine.
	 */
	public void closeReportSet(String rptSetId);
}
