/*
 * Filter editor bound to one report component, identified by report set, component id, subreport
 * key and component name. It can be built from a BSFilterScene, which also supplies the session,
 * locale and data-info service used to format and parse values, or from those identifiers
 * directly. Value conversion, formula checks and the select-values dialog go through DHTMLService
 * data calls. The condition-tree helpers remove every condition on a column, test whether a column
 * is used, and AND a new condition onto the root.
 */
package jet.web.dhtml.scene.bsfilter;

import java.text.ParseException;
import java.util.List;

import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.rptservice.api.exception.JRScheduleException;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.DHTMLServiceFactory;
import jet.web.dhtml.RptToolkit;
import jet.web.dhtml.WebActLogic;
import jet.web.dhtml.pro.FilterTools;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;
import jet.web.dhtml.scene.dialog.SelectValuesDlg;
import jet.web.dhtml.scene.filter.Condition;
import jet.web.dhtml.scene.filter.Editor;
import jet.web.dhtml.scene.filter.Resource;

/**
 * BSFilterEditor is the filter editor used by the browser filter scene.
 *
 */
public class BSFilterEditor extends Editor
{
	/**
	 * Only set by the scene-based constructor. Display and input formats, value parsing and the
	 * dialog's locale all read it.
	 */
	private BSFilterScene filterScene;
	private String[][] columnList;
	private String componentName;
	private String componentId;
	private String rptSetId;
	private String subReportKey;
	
	/**
	 * constructor a BSFilterEditor
	 * @param sc 
	 * @param filterScene
	 * @param columnList
	 * @param exp
	 */
	public BSFilterEditor(UISceneContainer sc, BSFilterScene filterScene
			,String[][] columnList, IExpression exp) throws Exception
	{
		super(sc);
		this.filterScene = filterScene;
		this.columnList = columnList;
		
		// Mode 1 turns on basic mode before init_conditions runs, so the conditions are built with
		// that mode already set.
		if (FilterTools.evaluate_filter_ui_mode(exp) == 1)
		{
			//basic ui
			this.setBasicMode(true);
		}
		
		//init condition groups
		this.init_conditions(exp);
		
		this.rptSetId = filterScene.rptSetId;
		this.componentId = filterScene.rptName;
		this.componentName = filterScene.getCompoentName();
		this.subReportKey = filterScene.getSubReportKey();
		// The message factory uses the scene's session id together with the client service.
		super.setMsgFactory(WebActLogic.getMsgFactory(filterScene.sessionId,rptSetId,DHTMLServiceFactory.getDHTMLClientService()));
	}
	
	public BSFilterEditor(UISceneContainer sc, String[][] columnList, IExpression exp, String rptSetId,
			String componentId, String subReportKey, String componentName)
		throws Exception
	{
		super(sc);
		// No scene is passed here, so filterScene keeps its null default.
		// getRealAndDisplayValueByRealValue then echoes the real value, while methods that read
		// the scene's service or locale need the scene-based editor.
		this.filterScene = filterScene;
		this.columnList = columnList;
		//init condition groups
		this.init_conditions(exp);
		
		this.rptSetId = rptSetId;
		this.componentId = componentId;
		this.componentName = componentName;
		this.subReportKey = subReportKey;
		super.setMsgFactory(WebActLogic.getMsgFactory(sc.getSessionId(),rptSetId,DHTMLServiceFactory.getDHTMLClientService()));
	}

	/**
	 * Reads filterScene.locale and the scene-based display format, so this needs an editor built with a
	 * scene.
	 */
	public UIScene createSelectValueDialogScene(UISceneContainer sc, Condition c) throws Exception
	{
		//create the values provider for the condition column
		BrowserFilterValuesProvider provider = new BrowserFilterValuesProvider(
				DHTMLService.getInstance().ds,getSaveIN().getSessionId(),rptSetId,componentId
				,subReportKey,componentName,c.getColumn(),false
				,getDisplayFormat(c.getColumn())
				,filterScene.locale);
		
		// The operate type string is parsed as an int, so a non-numeric value throws
		// NumberFormatException.
		return new SelectValuesDlg(sc
				,provider ,c ,Integer.parseInt(c.get_operate_typeStr()));
	}
	
	public String[][] getColumnList()
	{
		return columnList;
	}
	
	/**
	 * get the IExpressionFactory, which is defined by super class Editor
	 * @return IExpressionFactory
	 */
	public IExpressionFactory getIExpressionFactory() throws Exception
	{
		return ExpressionFactoryCreator.getIExpressionFactory();
	}
	
	public int getResourceNameType()
	{
		return 1;
	}
	
	/**
	 * true means formula column; false means database column
	 * @param columnId
	 */
	public boolean isFormula(String columnId) throws JRScheduleException
	{   
		//true means formula column; false means database column
		DHTMLService ds = DHTMLService.getInstance();
		// The dataset id is resolved from the report set, component, subreport key and component
		// name, and then the data source is asked whether the column is a formula in that dataset.
		String dataSetId = RptToolkit.getDatasetIdByComName(ds.ds, this.rptSetId,
				componentId, this.subReportKey, componentName);
		return ds.ds.isFormula(this.rptSetId,dataSetId,columnId);
	}
	
	public int getResourceType(String columnId) throws JRScheduleException
	{   
		//true means formula column; false means database column
		if (isFormula(columnId))
		{
			// 0 marks a formula column and 1 a database column.
			return 0;
		}
		else
		{
			return 1;
		}
	}
	
	public void myDestroy()
	{
		//do nothing
	}
	
	public void update()
	{
		//do nothing 
	}
	
	public String getDisplayFormat(String columnId) throws JRScheduleException
	{
		return filterScene.service.getDHTMLDataInfo().getDisplayPattern(
				filterScene.sessionId, filterScene.rptSetId, filterScene.rptName, filterScene.getSubReportKey(), 
				filterScene.getCompoentName(), columnId, false,filterScene.locale);
	}
	
	public String getInputFormat(String columnId) throws JRScheduleException
	{
		return filterScene.service.getDHTMLDataInfo().getInputPattern(filterScene.sessionId, 
				filterScene.rptSetId, filterScene.rptName, filterScene.getSubReportKey(), 
				filterScene.getCompoentName(), columnId, false,filterScene.locale);
	}

	public String[] getRealAndDisplayValueByInput(String columnId, String inputValue) throws Exception
	{
		String displayFormat = getDisplayFormat(columnId);
		String inputFormat = getInputFormat(columnId);
		try
		{
			// The service returns a list whose first element is a String array with the display
			// value first and the real value second.
			List temp = filterScene.service.getDHTMLDataInfo().getDisplayAndRealValueByInpput(
					filterScene.sessionId, filterScene.rptSetId, filterScene.rptName, filterScene.getSubReportKey(),
					filterScene.getCompoentName(), columnId, displayFormat, inputFormat, inputValue, filterScene.locale, false,false);
			String[] nums = (String[])(temp.get(0));
			// The order is swapped to real then display, matching
			// getRealAndDisplayValueByRealValue; for example {"1,000","1000"} becomes
			// {"1000","1,000"}.
			return new String[]{nums[1],nums[0]};
		}
		catch (ParseException pe)
		{
			// Both failure kinds are rethrown as ParseException at offset 0. The parse case names
			// the expected input format so the user can retry.
			throw new ParseException("Parse input error, input according "+inputFormat+" again",0);
		}
		catch(Exception ex)
		{
			throw new ParseException("Parse input error, "+ex.getMessage(),0);
		}
	}

	public String[] getRealAndDisplayValueByRealValue(String columnId, String realValue) throws Exception
	{
		if (filterScene == null)
		{
			// With no scene, the real value serves as both entries, so "42" yields {"42","42"}.
			return new String[] { realValue, realValue };
		}
		String displayFormat = filterScene.service.getDHTMLDataInfo().getDisplayPattern(
				filterScene.sessionId, filterScene.rptSetId, filterScene.rptName, filterScene.getSubReportKey(),
				filterScene.getCompoentName(), columnId, false, filterScene.locale);
		String displayValue = filterScene.service.getDHTMLDataInfo().getDisplayValueByReal(
				filterScene.sessionId, filterScene.rptSetId, filterScene.rptName, filterScene.getSubReportKey()
				, filterScene.getCompoentName(), columnId, displayFormat, realValue, filterScene.locale, false);
		return new String[] { realValue, displayValue };
	}
	
	public BSFilterScene getParent()
	{
		return filterScene;
	}
	
	public void removeColumn(String columnId)
	{
		// A single-condition root on the column is dropped. A group root is pruned, then
		// collapsed: an empty group leaves a null root, and a group with one child is replaced by
		// that child.
		Condition root = this.getNormalModeEditor().getRootCondition();
		
		if (root != null)
		{
			//remove column
			if (!root.isLogicGroup())
			{
				if (root.getColumn().equals(columnId))
				{
					//root be removed 
					this.getNormalModeEditor().setRootCondition(null);
					root.destroy();
				}
			}
			else
			{
				removeColumnFrom(root,columnId);
				//adjust root
				if (root.childrenSize() == 0)
				{
					this.getNormalModeEditor().setRootCondition(null);
					root.destroy();
				}
				else if (root.childrenSize() == 1)
				{
					Condition temp = root.getChild(0);
					root.removeChild(temp);
					this.getNormalModeEditor().setRootCondition(temp);
					root.destroy();
				}
				else if (root.childrenSize() > 1)
				{
					//nothing
				}
			}
		}
	}
	
	private static void removeColumnFrom(Condition c,String columnId)
	{
		// Iterating backwards keeps indexes of unvisited children valid when removeChild shifts
		// later entries.
		for (int i = c.childrenSize() - 1; i >= 0; i--)
		{
			Condition temp = c.getChild(i);
			if (temp.isLogicGroup())
			{
				// Nested groups are pruned bottom-up, then collapsed like the root. For (A and (B
				// or C)) without C, the inner group keeps only B, B is inserted after the group
				// and the group removed, giving (A and B) with B in the group's former position.
				removeColumnFrom(temp,columnId);
				if (temp.childrenSize() == 0)
				{
					c.removeChild(temp);
					temp.destroy();
				}
				else if (temp.childrenSize() == 1)
				{
					Condition temp2 = temp.getChild(0);
					temp.removeChild(temp2);
					c.insertAfter(temp2, temp);
					c.removeChild(temp);
					temp.destroy();
				}
				else if (temp.childrenSize() > 1)
				{
					//nothing
				}
			}
			else
			{
				if (temp.getColumn().equals(columnId))
				{
					c.removeChild(temp);
					temp.destroy();
				}
			}
		}
	}
	
	/**
	 * Depth-first search that returns true at the first leaf whose column equals old; it adds
	 * nothing to the tree.
	 */
	private static boolean addChild(Condition c,String old)
	{
		boolean have = false;
		for (int i = c.childrenSize() - 1; i >= 0; i--)
		{
			Condition temp = c.getChild(i);
			if (temp.isLogicGroup())
			{
				have = addChild(temp,old);
				if (have)
				{
					return have;
				}
			}
			else
			{
				if (temp.getColumn().equals(old))
				{
					have = true;
					return have;
				}
			}
		}
		return have;
	}
	
	public boolean haveColumnCondition(String columnId)
	{
		Condition root = this.getNormalModeEditor().getRootCondition();
		
		if (root != null)
		{
			if (!root.isLogicGroup())
			{
				// A leaf root is checked by comparing its column directly.
				return root.getColumn().equals(columnId);
			}
			else
			{
				return addChild(root,columnId);
			}
		}
		
		return false;
	}
	
	public void addAndCondition(Condition c)
	{
		Condition root = this.getNormalModeEditor().getRootCondition();
		
		if (root != null)
		{
			// The existing root becomes the first child and c the second, so repeated calls nest
			// to the left, as in ((root and c1) and c2).
			Condition and = new Condition(getSaveIN(),this,null,0,true);
			and.addChild(root);
			and.addChild(c);
			
			this.getNormalModeEditor().setRootCondition(and);
		}
		else
		{
			// With an empty tree, c becomes the root directly without a wrapping group.
			this.getNormalModeEditor().setRootCondition(c);
		}
	}

	public boolean isStepCheck()
	{
		return true;
	}
	
	/**
	 * Builds a flat tree with one resource per columnList row. Each row needs at least four
	 * entries: id, display name, SQL type as a numeric string (parseInt throws otherwise), and
	 * input format.
	 */
	public Resource getColumnTree()
	{
		Resource column_tree = new Resource();
		for (int i = 0; i < columnList.length; i++)
		{
			Resource r = new Resource();
			r.setId(columnList[i][0]);
			r.setDisplayName(columnList[i][1]);
			r.setSqlType(Integer.parseInt(columnList[i][2]));
			r.setInputFormat(columnList[i][3]);
			r.setResourceType(4);
			column_tree.addChild(r);
		}
		return column_tree;
	}

	public boolean hasV()
	{
		return false;
	}
	
	public String[][] filterOperates(String[][] ops)
	{
		return ops;
	}
}
