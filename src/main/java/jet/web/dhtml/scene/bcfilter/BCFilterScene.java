package jet.web.dhtml.scene.bcfilter;

import java.sql.Types;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.DisplayName;
import jet.web.dhtml.DHTMLClientService;
import jet.web.dhtml.DHTMLRptSet;
import jet.web.dhtml.DHTMLRptSheet;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.RptToolkit;
import jet.web.dhtml.scene.Event;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;
import jet.web.dhtml.scene.filter.Resource;

/**
 * The business filter dialog of a sheet (event "activate_bcfilter", with the business view "bv"
 * and the component "inst_name"): a predefined filter edited on the component's columns
 * (BCPreDefinedFilterScene). When it is finished, its expression is the filter of the dialog
 * (getBCFilterInfo), which a report made by CreateReport takes.
 */
public class BCFilterScene extends UIScene
{
	/** the scene that edits the predefined filter */
	public BCPreDefinedFilterScene preDefinedScene;

	private String rptSetId;
	private String rptName;
	private String componentName;
	private String bv;
	private DisplayName[] columns;
	private Object bcFilterInfo = null;

	public BCFilterScene(UISceneContainer sc, Event e) throws Exception
	{
		super(sc);
		DHTMLRptSet rptSet = (DHTMLRptSet) e.getParameter("rptset");
		DHTMLRptSheet sheet = (DHTMLRptSheet) e.getParameter("rptsheet");
		rptSetId = rptSet.getRptSetId();
		rptName = sheet.getRptId();
		componentName = (String) e.getParameter("inst_name");
		// Without an instance name, the sheet itself is taken as the component.
		if (componentName == null)
			componentName = rptName;
		bv = (String) e.getParameter("bv");
		columns = DHTMLService.getInstance().ds.getColNamesForConditionFormat(rptSetId, rptName, null, componentName);
		// Null columns become an empty array, so the column list and column tree come out empty
		// instead of failing.
		if (columns == null)
			columns = new DisplayName[0];
		// Rows are {mapping name, display name}, the form passed to the predefined filter editor.
		String[][] columnList = new String[columns.length][];
		for (int i = 0; i < columns.length; i++)
			columnList[i] = new String[] { columns[i].getMappingName(), columns[i].getDisplayName() };
		// The editor gets the same container. myDestroy destroys it along with this scene.
		preDefinedScene = new BCPreDefinedFilterScene(this, sc, columnList, null);
	}

	/**
	 * The input format of values of the SQL type: plain numbers, ISO dates and times, "" for text.
	 */
	public static String getDefaultInputFormat(int sqlType)
	{
		switch (sqlType)
		{
		case Types.BIGINT:
		case Types.INTEGER:
		case Types.SMALLINT:
		case Types.TINYINT:
			return "0";
		case Types.DECIMAL:
		case Types.NUMERIC:
		case Types.DOUBLE:
		case Types.FLOAT:
		case Types.REAL:
			// Up to ten fraction digits with none forced, so 2.5 shows as "2.5" and 3 as "3".
			return "0.##########";
		case Types.DATE:
			return "yyyy-MM-dd";
		case Types.TIME:
			return "HH:mm:ss";
		case Types.TIMESTAMP:
			return "yyyy-MM-dd HH:mm:ss";
		default:
			return "";
		}
	}

	public String getRptSetId()
	{
		return rptSetId;
	}

	public DHTMLClientService getService()
	{
		return DHTMLService.getInstance();
	}

	public String getBV()
	{
		return bv;
	}

	/**
	 * The finished filter (its expression), or null before it was finished.
	 */
	public Object getBCFilterInfo()
	{
		return bcFilterInfo;
	}

	public void setFinishedPreDefined(IExpression expression)
	{
		// Only an expression is ever stored here. A null expression leaves the filter reading as
		// not finished.
		bcFilterInfo = expression;
	}

	public IExpressionFactory getIExpressionFactory() throws Exception
	{
		return ExpressionFactoryCreator.getIExpressionFactory();
	}

	/**
	 * The columns of the component as a flat tree of column resources.
	 */
	public Resource get_columnTree()
	{
		Resource root = new Resource();
		for (int i = 0; i < columns.length; i++)
		{
			Resource r = new Resource();
			// The mapping name serves as both the id and the handle of a column. set_DisplayName
			// below keeps the DisplayName object itself.
			r.setId(columns[i].getMappingName());
			r.setHandle(columns[i].getMappingName());
			r.setDisplayName(columns[i].getDisplayName());
			r.setSqlType(columns[i].getSqlType());
			r.setInputFormat(getDefaultInputFormat(columns[i].getSqlType()));
			r.setResourceType(4);
			r.set_DisplayName(columns[i]);
			root.addChild(r);
		}
		return root;
	}

	/**
	 * The columns are a plain list: no resource tree.
	 */
	public Map getValidResourceTree(String column) throws JRScheduleException
	{
		return null;
	}

	/**
	 * The distinct values of the column in the component, as texts.
	 */
	public Vector getValueList(String column, int sqlType) throws JRScheduleException
	{
		Vector values = new Vector();
		// Start 0 and Integer.MAX_VALUE fetch every value in one call, with no paging, unlike
		// BrowserFilterValuesProvider.
		RptToolkit.getComponentValuesList(DHTMLService.getInstance().ds, getSessionId(), rptSetId, rptName, componentName, null, column, 0,
				Integer.MAX_VALUE, values, true);
		Vector texts = new Vector(values.size());
		for (int i = 0; i < values.size(); i++)
			texts.addElement(String.valueOf(values.elementAt(i)));
		return texts;
	}

	/**
	 * Shows the editing scene of the filter.
	 */
	public Hashtable replaceUIScene(Event e) throws Exception
	{
		Hashtable result = preDefinedScene.getUIScene(e);
		// The page gets the editor's id, not this scene's.
		result.put("sceneid", preDefinedScene.getId());
		return result;
	}

	public Hashtable getUIScene(Event e) throws Exception
	{
		return replaceUIScene(e);
	}

	public Hashtable process(Event e) throws Exception
	{
		// Every event goes to the editor, and this scene handles none itself.
		return preDefinedScene.process(e);
	}

	public void myDestroy()
	{
		// The editor is destroyed first. UIScene.destroy then rescinds this scene.
		preDefinedScene.destroy();
	}
}
