package jet.web.dhtml.scene.bsfilter;

import java.util.Hashtable;
import java.util.Locale;

import jet.dataengine.api.expression.IExpression;
import jet.rptservice.api.IActionParameter;
import jet.rptservice.design.DisplayName;
import jet.web.dhtml.DHTMLConstant;
import jet.web.dhtml.DHTMLRptSet;
import jet.web.dhtml.DHTMLRptSheet;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.DHTMLSession;
import jet.web.dhtml.scene.Event;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;
import jet.web.dhtml.scene.bcfilter.BCFilterScene;

/**
 * The browser filter dialog of a component of a sheet (event "activate_bsfilter_get_scene" with
 * the component "inst_name"): its editor offers the component's columns; "ok" has the report
 * service filter the component by the editor's expression (op FILTER, "filter_expression", or
 * "filterclear" when it has no condition) and sends the viewer to the sheet's first page,
 * "cancel" closes it.
 */
public class BSFilterScene extends UIScene
{
	/** the DHTML service */
	public DHTMLService service;
	/** the session */
	public String sessionId;
	/** the report set */
	public String rptSetId;
	/** the sheet */
	public String rptName;
	/** the locale of the browser */
	public Locale locale;

	private String componentName;
	private String subReportKey = null;
	private BSFilterEditor editor = null;

	public BSFilterScene(UISceneContainer sc, Event e) throws Exception
	{
		super(sc);
		DHTMLSession session = (DHTMLSession) e.getParameter("session");
		DHTMLRptSet rptSet = (DHTMLRptSet) e.getParameter("rptset");
		DHTMLRptSheet sheet = (DHTMLRptSheet) e.getParameter("rptsheet");
		service = DHTMLService.getInstance();
		sessionId = session.getSessionId();
		rptSetId = rptSet.getRptSetId();
		rptName = sheet.getRptId();
		// Falls back to the JVM's default locale when the browser gives none.
		locale = session.getBrowserLocale() == null ? Locale.getDefault() : session.getBrowserLocale();
		// May be null. It is passed on as it stands to the column lookup and the filter action.
		componentName = (String) e.getParameter("inst_name");
	}

	public String getCompoentName()
	{
		return componentName;
	}

	public String getSubReportKey()
	{
		return subReportKey;
	}

	/**
	 * The columns of the component: {id, display name, SQL type, input format} each.
	 */
	private String[][] getColumnList() throws Exception
	{
		DisplayName[] names = service.ds.getColNamesForConditionFormat(rptSetId, rptName, subReportKey, componentName);
		String[][] list = new String[names == null ? 0 : names.length][];
		for (int i = 0; i < list.length; i++)
		{
			int sqlType = names[i].getSqlType();
			// A column without a display name shows its mapping name instead.
			String display = names[i].getDisplayName() != null ? names[i].getDisplayName() : names[i].getMappingName();
			// For example, a DATE column gets the input format "yyyy-MM-dd".
			list[i] = new String[] { names[i].getMappingName(), display, String.valueOf(sqlType), BCFilterScene.getDefaultInputFormat(sqlType) };
		}
		return list;
	}

	/**
	 * Opens the dialog with an empty filter.
	 */
	public Hashtable getOpenUIScene(Event e) throws Exception
	{
		// Each open makes a new editor with no expression. getUIScene must not run before this,
		// because editor is null until then.
		editor = new BSFilterEditor(getSaveIN(), this, getColumnList(), (IExpression) null);
		return getUIScene(e);
	}

	public Hashtable getUIScene(Event e) throws Exception
	{
		Hashtable result = editor.toHashtable();
		result.put("sceneid", getId());
		result.put("targeturi", "scene/bsfilter/ui/editor.jsp");
		return result;
	}

	public Hashtable process(Event e) throws Exception
	{
		String type = (String) e.getParameter("type");
		Hashtable result = new Hashtable();
		if ("ok".equals(type))
		{
			// A non-null check result is returned as the answer. Nothing is applied, and the scene
			// stays open.
			Hashtable check = editor.checkWholeAvailable();
			if (check != null)
				return check;
			final Hashtable params = new Hashtable();
			params.put("rpt_set_id", rptSetId);
			params.put("rpt_name", rptName);
			params.put("inst_name", componentName);
			// no condition drops the filter
			IExpression filter = editor.toIExpression();
			if (filter == null)
				params.put("filterclear", "true");
			else
				params.put("filter_expression", filter);
			// The action runs before the result is built. If it throws, the scene is not destroyed
			// and the exception reaches the caller.
			service.ds.doAction(new IActionParameter()
			{
				public int getOp()
				{
					return DHTMLConstant.FILTER;
				}

				public Hashtable getParams()
				{
					return params;
				}
			});
			result.put("sessionid", sessionId);
			result.put("rptsetid", rptSetId);
			result.put("rptname", rptName);
			result.put("targeturi", "scene/bsfilter/action/ok.jsp");
			// Destroyed only after the filter is applied, so the editor lives until then.
			destroy();
		}
		else if ("cancel".equals(type))
		{
			destroy();
			result.put("targeturi", "scene/widget/closewindow.jsp");
		}
		// Any other type gives an empty result and keeps the scene.
		return result;
	}

	public void myDestroy()
	{
		if (editor != null)
			editor.destroy();
	}
}
