/*
 * Filter editor for the predefined filter scene. It takes a column list and an expression,
 * switches to basic mode when FilterTools rates the expression as mode 1, and then builds its
 * conditions. The expression factory and the column tree come from the BCFilterScene that owns the
 * parent scene. The value dialog gets a BCFilterValuesProvider bound to this editor.
 */
package jet.web.dhtml.scene.bcfilter;

import java.text.ParseException;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.web.dhtml.pro.FilterTools;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;
import jet.web.dhtml.scene.dialog.SelectValuesDlg;
import jet.web.dhtml.scene.filter.Condition;
import jet.web.dhtml.scene.filter.Editor;
import jet.web.dhtml.scene.filter.Resource;

/**
 * BCFilterEditor
 */
public class BCFilterEditor extends Editor
{
	BCPreDefinedFilterScene scene;
	private String[][] columnList;
	
	public BCFilterEditor(UISceneContainer sc,BCPreDefinedFilterScene scene,String[][] columnList, IExpression expression) throws Exception
	{
		super(sc);
		this.scene = scene;
		this.columnList = columnList;
		
		if (FilterTools.evaluate_filter_ui_mode(expression)
			== 1)
		{
			//basic ui
			this.setBasicMode(true);
		}
		
		//init condition groups
		this.init_conditions(expression);
	}
	
	public UIScene createSelectValueDialogScene(UISceneContainer sc, Condition c) throws Exception
	{
		// The operate type string is parsed as an int, so a non-numeric value throws
		// NumberFormatException before the dialog is created.
		return new SelectValuesDlg(sc,
				new BCFilterValuesProvider(c,this),
				c,
				Integer.parseInt(c.get_operate_typeStr()));
	}
	
	public String[][] getColumnList()
	{
		return columnList;
	}
	
	public IExpressionFactory getIExpressionFactory() throws Exception
	{
		return scene.getBelongTo().getIExpressionFactory();
	}
	
	public void myDestroy()
	{
		//do nothing
	}
	
	public void update()
	{
		//do nothing 
	}
	
	public BCPreDefinedFilterScene getParent()
	{
		return scene;
	}

	public int getResourceNameType()
	{
		return 0;
	}

	public int getResourceType(String columnId)
	{
		// Every column is reported as type 1, the value BSFilterEditor returns for database
		// columns.
		return 1;
	}

	public String[] getRealAndDisplayValueByInput(String columnId, String inputValue) throws ParseException
	{
		return null;
	}

	public String[] getRealAndDisplayValueByRealValue(String columnId, String realValue) throws ParseException
	{
		return null;
	}

	public boolean isStepCheck()
	{
		return false;
	}

	public Resource getColumnTree()
	{
		return scene.getBelongTo().get_columnTree();
	}

	public boolean hasV()
	{
		return true;
	}
	
	public String[][] filterOperates(String[][] ops)
	{
		return ops;
	}
}
