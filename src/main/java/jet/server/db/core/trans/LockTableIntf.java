package jet.server.db.core.trans;

/**
 * A table whose rows are named locks, one row a lock name.
 */
public interface LockTableIntf {

	public String getTableName();

	public String getTableDescName();

	/**
	 * This names the single column holding lock names; TransExecutorImpl updates and inserts it.
	 */
	public String getColumnName();

	public boolean addLock(String lock_name);

	public int deleteLock(String lock_name);

	public int deleteLocks();

}
