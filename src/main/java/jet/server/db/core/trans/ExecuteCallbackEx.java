package jet.server.db.core.trans;

/**
 * A write operation run by a TransExecutor while it holds a lock, which does its work through
 * the tables and may throw any exception.
 */
public interface ExecuteCallbackEx {

	/**
	 * No connection is passed in; the work goes through the tables' own connections.
	 */
	public Object execute() throws Exception;

}
