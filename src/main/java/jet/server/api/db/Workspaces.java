package jet.server.api.db;

/**
 * The workspaces of the server.
 */
public interface Workspaces extends DBCollection
{
	/**
	 * The workspaces in the order the collection holds them.
	 */
	public abstract Workspace[] toArray();
}
