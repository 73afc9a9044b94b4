package jet.server.api.db;

/**
 * The databases of a workspace.
 */
public interface Databases extends DBCollection
{
	/**
	 * The databases in the order the collection holds them.
	 */
	public abstract Database[] toArray();
}
