package jet.web.dhtml.scene;

import java.util.Hashtable;

/**
 * A dialog of the DHTML pages kept on the server between requests: it has an ID unique in the
 * server, is registered with the scene container of its session while it lives, answers the
 * events the page sends it (process) and gives the values its page shows (getUIScene). A result
 * names the page to show under "targeturi".
 */
public abstract class UIScene implements Scene
{
	/**
	 * One counter shared by all scenes and guarded by the class lock, so no two scenes get the
	 * same id. For example, the third scene made is "scene3".
	 */
	private static long lastId = 0;

	private UISceneContainer saveIN;
	private String id;

	public UIScene(UISceneContainer container)
	{
		synchronized (UIScene.class)
		{
			id = "scene" + (++lastId);
		}
		saveIN = container;
		// A null container is allowed. The scene is then not registered, and its session id is
		// null.
		if (container != null)
			container.register(this);
	}

	public String getId()
	{
		return id;
	}

	/**
	 * The scene container the scene is registered with.
	 */
	public UISceneContainer getSaveIN()
	{
		return saveIN;
	}

	public String getSessionId()
	{
		return saveIN == null ? null : saveIN.getSessionId();
	}

	public Scene getParent()
	{
		return saveIN;
	}

	/**
	 * Does nothing, because a UIScene keeps no children.
	 */
	public void addChild(Scene child)
	{
	}

	/**
	 * What a scene lets go of when it is destroyed; nothing unless it says.
	 */
	public void myDestroy()
	{
	}

	/**
	 * Lets go of the scene (myDestroy) and takes it out of its container.
	 */
	public void destroy()
	{
		// myDestroy runs before the scene leaves its container, so it can still reach it.
		myDestroy();
		if (saveIN != null)
			saveIN.rescind(this);
	}

	public abstract Hashtable process(Event event) throws Throwable;

	public abstract Hashtable getUIScene(Event event) throws Exception;
}
