package jet.server.api.db;

/**
 * An object of the server databases that has a name: a workspace, a database, a table, a field...
 */
public interface DBObject
{
	/**
	 * The name that the collections of the package look the object up by.
	 */
	public abstract String getName();
}
