package jet.web.dhtml.scene;

/**
 * The scenes of a DHTML session by their IDs; a scene registers itself when it is made and
 * rescinds itself when it is destroyed.
 */
public interface UISceneContainer extends Scene
{
	public String getSessionId();

	public void register(UIScene scene);

	public void rescind(UIScene scene);

	/**
	 * Takes the id that UIScene.getId gives, for example "scene3".
	 */
	public UIScene getUIScene(String sceneId);

	public String getImagePath(String imageName);
}
