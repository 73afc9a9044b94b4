package jet.server.db.core.trans;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A write operation run by a TransExecutor while it holds a lock. The connection given is the one
 * that holds the lock; what is done on it is committed when the callback returns.
 */
public interface ExecuteCallback {

	/**
	 * What this returns is passed back by executeInLock.
	 */
	public Object execute(Connection con) throws SQLException;

}
