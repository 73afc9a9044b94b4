package jet.server.db.core.trans;

import java.sql.SQLException;

/**
 * Runs write operations under a named lock of a lock table, so that one writer at a time works on
 * what the lock names, in this server and in the other servers that share the database.
 */
public interface TransExecutor {

	/**
	 * Runs the callback on the connection that holds the lock and commits its work; on an error
	 * the work is rolled back.
	 *
	 * @return what the callback returns
	 * @throws LockException if the lock can not be taken
	 */
	public Object executeInLock(String lockName, ExecuteCallback callback)
			throws SQLException, LockException;

	/**
	 * Runs the callback while the lock is held; an exception of the callback is thrown on as it
	 * is.
	 */
	public Object executeInLockEx(String lockName, ExecuteCallbackEx callback)
			throws Exception;

}
