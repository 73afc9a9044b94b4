package jet.web.dhtml.scene;

/**
 * A part of the DHTML user interface held by the server: a session's scene container, or a
 * dialog (UIScene) in it.
 */
public interface Scene
{
	/**
	 * For a UIScene, this is the container it registered with.
	 */
	public Scene getParent();

	public void addChild(Scene child);

	public void destroy();
}
