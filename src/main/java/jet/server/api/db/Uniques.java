package jet.server.api.db;

/**
 * The unique constraints of a table.
 */
public interface Uniques extends DBCollection
{
	/**
	 * The constraints in the order the collection holds them.
	 */
	public abstract Unique[] toArray();
}
