package jet.web.dhtml.scene.fieldConditionFormat;

import java.util.Hashtable;

import jet.web.dhtml.scene.Event;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;

/**
 * The conditional format dialog of a field (event "filed_condition_format_dialog"): the condition
 * editor of the field's component (FieldConditionFormatEditor), which the page then talks to by
 * its scene ID.
 */
public class FCFilterScene extends UIScene
{
	private FieldConditionFormatEditor editor;

	public FCFilterScene(UISceneContainer sc, Event e) throws Exception
	{
		super(sc);
		// Made once with the scene, so every getUIScene answers the same editor and the same scene
		// ID.
		editor = new FieldConditionFormatEditor(sc, e);
	}

	public Hashtable getUIScene(Event e) throws Exception
	{
		Hashtable result = editor.toHashtable();
		// The page addresses the editor by this ID, not by the scene's own.
		result.put("sceneid", editor.getId());
		result.put("targeturi", "scene/fieldConditionFormat/ui/editor.jsp");
		return result;
	}

	/**
	 * The page talks to the editor; the dialog itself only closes.
	 */
	public Hashtable process(Event e) throws Exception
	{
		destroy();
		return new Hashtable();
	}

	public void myDestroy()
	{
		// The editor lives only as long as the dialog, so destroying the scene destroys it too.
		editor.destroy();
	}
}
