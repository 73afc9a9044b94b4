/*
 * UI scene that wraps a BCFilterEditor for editing a predefined filter of a BCFilterScene. Each
 * response is the editor's hashtable plus a targeturi naming the page to show. process handles ok
 * and cancel events, and on ok it hands the built expression back to the owning filter scene.
 */
package jet.web.dhtml.scene.bcfilter;

import java.util.Hashtable;

import jet.dataengine.api.expression.IExpression;
import jet.web.dhtml.WebActLogic;
import jet.web.dhtml.scene.Event;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;
import jet.web.dhtml.scene.filter.Editor;

public class BCPreDefinedFilterScene extends UIScene
{
	private BCFilterScene filterScene;
	private Editor editor;

	public String toDisplayString()
	{
		return "";
	}

	public BCFilterScene getBelongTo()
	{
		return filterScene;
	}

	public BCPreDefinedFilterScene(BCFilterScene filterScene,UISceneContainer sc, String[][] columnList
			,IExpression exp) throws Exception
	{
		super(sc);
		this.filterScene = filterScene;
		// The editor is built on the saved container with this scene as its parent. The message
		// factory, taken from the owner's session, report set and service, is attached only after
		// the editor exists.
		this.editor = new BCFilterEditor(getSaveIN(),this,columnList,exp);
		editor.setMsgFactory(WebActLogic.getMsgFactory(getSessionId(),filterScene.getRptSetId(),filterScene.getService()));
	}

	public Hashtable toHashtable()
	{
		return editor.toHashtable();
	}

	public Hashtable process(Event e) throws Exception
	{
		Hashtable results_filtereditor = toHashtable();
		
		// The event must carry a type, or equals throws NullPointerException. Any value other than
		// cancel or ok returns the editor table with no targeturi.
		String type = (String)e.getParameter("type");
		if (type.equals("cancel"))//cancel
		{
			filterScene.preDefinedScene.destroy();
			results_filtereditor.put("targeturi","scene/widget/closewindow.jsp");
		}
		else if (type.equals("ok"))//ok
		{
			IExpression rs = null;
			try
			{
				// If the expression cannot be built, the alert page is returned with the exception
				// message under the key "messsage", and the owner is not updated.
				rs = toIExpression();//check whether right with ipe
			}
			catch(Exception ex)
			{
				//alert
				results_filtereditor.put("messsage",ex.getMessage());
				results_filtereditor.put("targeturi","scene/widget/alert.jsp");
				return results_filtereditor;				
			}
			filterScene.setFinishedPreDefined(rs);
			results_filtereditor.put("targeturi","scene/bcfilter/action/edit_on_ok.jsp");
		}

		return results_filtereditor;
	}

	public void update()
	{
	}

	public Hashtable getReflushUI()
	{
		Hashtable ret = toHashtable();
		ret.put("targeturi","scene/bcfilter/action/edit.jsp");
		return ret;
	}
	


	public Hashtable getUIScene(Event event)
	{
		Hashtable ret = toHashtable();

		ret.put("targeturi","scene/bcfilter/ui/edit.jsp");
		return ret;
	}

	public void myDestroy()
	{
		editor.destroy();
	}

	public IExpression toIExpression() throws Exception
	{
		return editor.toIExpression();
	}
	
	public void setDescribe(String describe)
	{
		editor.setDescription(describe);
	}
	
	public void setReadOnly(boolean bRead)
	{
		editor.setReadOnly(bRead);
	}
	
	public Editor getEditor()
	{
		return editor;
	}
}
