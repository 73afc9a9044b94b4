package jet.objectman;

/**
 * Keeps loaded resource objects so that requests for the same resource share one load. It is the
 * object manager of the web report service too (get(ResourceWrapper)).
 */
public interface ObjectManager extends com.mirevo.api.objectmanager.ObjectManager {
	/** Fills the object of the resource, loading it when no request holds it yet. */
	public ResourceObject get(ResourceObject ro);

	/** Releases a resource object that get filled. */
	public void remove(ResourceObject ro);

	/**
	 * Sets the loader used for resources whose type is the given name.
	 */
	public void registerLoader(String type, Loader loader);

	public void destroy();
}
