package jet.server.api.admin;

/**
 * The pool of the database connections the server keeps.
 */
public interface ConnectionPoolManager
{
	/**
	 * Gives the connections as an array.
	 */
	public abstract ConnectionInformation[] getConnections();
}
