package jet.server.api.db;

/**
 * A workspace: the databases of one realm.
 */
public interface Workspace extends DBObject
{
	/**
	 * All databases of the workspace; databases(String) gives one by name.
	 */
	public abstract Databases databases();

	public abstract Database databases(String name);
}
