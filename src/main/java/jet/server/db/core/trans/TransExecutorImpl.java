package jet.server.db.core.trans;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;

import jet.server.db.adapter.DBAdapter;
import jet.server.db.core.DatabaseImpl;
import jet.server.log.ServiceLogger;

/**
 * Takes a named lock in two steps: first among the threads of this server, then in the database,
 * by updating the row of the lock name in the lock table inside a transaction that stays open
 * until the work is done. A lock name without a row gets one. A thread that already holds a lock
 * of this executor takes the same or another lock on the same connection, so that it never waits
 * for itself; only the outermost call commits.
 */
public final class TransExecutorImpl implements TransExecutor {

	private DatabaseImpl database;

	private DBAdapter adapter;

	private LockTableIntf lockTable;

	/** lock name to the Holder of the thread that holds it */
	private final HashMap holders = new HashMap();

	/** the connection of the outermost lock the current thread holds */
	private final ThreadLocal threadConnection = new ThreadLocal();

	private TransExecutorImpl(DatabaseImpl database, DBAdapter adapter, LockTableIntf lockTable) {
		this.database = database;
		this.adapter = adapter;
		this.lockTable = lockTable;
	}

	public static TransExecutor createTransExecutor(DatabaseImpl database, DBAdapter adapter,
			LockTableIntf lockTable) {
		// Each call gives a new executor with its own holders map. Threads exclude each other
		// in-process only through the same executor.
		return new TransExecutorImpl(database, adapter, lockTable);
	}

	public DBAdapter getDBAdapter() {
		return adapter;
	}

	public Object executeInLock(String lockName, ExecuteCallback callback)
			throws SQLException, LockException {
		// This is taken before the try, so a failed acquire leaves nothing to release.
		Holder holder = acquire(lockName);
		// done stays false when the callback throws, so release rolls the work back.
		boolean done = false;
		try {
			Object result = callback.execute(holder.con);
			done = true;
			return result;
		} finally {
			// A failed commit surfaces here as a LockException, even though the callback returned.
			release(lockName, holder, done);
		}
	}

	public Object executeInLockEx(String lockName, ExecuteCallbackEx callback)
			throws Exception {
		Holder holder = acquire(lockName);
		boolean done = false;
		try {
			// The callback gets no connection. The commit or rollback in release ends only the
			// lock's transaction.
			Object result = callback.execute();
			done = true;
			return result;
		} finally {
			release(lockName, holder, done);
		}
	}

	private Holder acquire(String lockName) throws LockException {
		if (lockName == null)
			throw new LockException("The lock name is null.");
		Thread current = Thread.currentThread();
		Holder holder;
		synchronized (holders) {
			while (true) {
				holder = (Holder) holders.get(lockName);
				if (holder == null) {
					holder = new Holder(current);
					holders.put(lockName, holder);
					break;
				}
				// Re-entry by the owning thread only raises the count; the row is already held in
				// this transaction. Each acquire needs its own release.
				if (holder.owner == current) {
					holder.count++;
					return holder;
				}
				try {
					// wait gives up the monitor. free and freeAll wake the waiters, which then
					// check the name again.
					holders.wait();
				} catch (InterruptedException e) {
					throw new LockException("Interrupted while waiting for the lock " + lockName
							+ " of " + lockTable.getTableDescName());
				}
			}
		}
		// The database step runs outside the monitor, so other names can be taken meanwhile. The
		// map entry already reserves this name for the thread.
		try {
			Connection held = (Connection) threadConnection.get();
			// A thread that holds another lock takes this row in the same transaction. It never
			// waits on its own row lock, and the outer lock commits both.
			if (held != null) {
				takeRow(held, lockName);
				holder.con = held;
				holder.shared = true;
			} else {
				holder.con = lockRow(lockName);
				// Only the outermost lock of the thread sets the thread connection.
				threadConnection.set(holder.con);
			}
		} catch (SQLException e) {
			// Removing the reservation and waking waiters leaves the name free after a failed
			// attempt.
			free(lockName);
			ServiceLogger.logError(e);
			throw new LockException("Can not lock " + lockName + " in "
					+ lockTable.getTableDescName() + ": " + e.getMessage(), e);
		} catch (LockException e) {
			free(lockName);
			throw e;
		}
		return holder;
	}

	/**
	 * Opens the transaction that holds the row of the lock name.
	 */
	private Connection lockRow(String lockName) throws SQLException, LockException {
		Connection con = database.getConnector().getConnection();
		try {
			con.setAutoCommit(false);
			try {
				// An isolation level the driver refuses is only logged; the lock still rests on
				// the row update.
				con.setTransactionIsolation(database.getTransactionIsolation());
			} catch (SQLException e) {
				ServiceLogger.logError(e, 3);
			}
			takeRow(con, lockName);
			return con;
		} catch (SQLException e) {
			close(con, false);
			throw e;
		} catch (LockException e) {
			close(con, false);
			throw e;
		} catch (RuntimeException e) {
			// On any failure the connection is closed with a rollback before the exception is
			// rethrown.
			close(con, false);
			throw e;
		}
	}

	/**
	 * Updates the row of the lock name in the transaction of the connection, which holds it then
	 * until the transaction ends.
	 */
	private void takeRow(Connection con, String lockName) throws SQLException, LockException {
		String column = lockTable.getColumnName();
		StringBuffer sql = new StringBuffer();
		sql.append("UPDATE ").append(lockTable.getTableName()).append(" SET ").append(column)
				.append("=? WHERE ").append(column).append("=?");
		PreparedStatement ps = con.prepareStatement(sql.toString());
		try {
			ps.setString(1, lockName);
			ps.setString(2, lockName);
			if (ps.executeUpdate() == 0) {
				// The lock name has no row yet: add it in the same transaction, then take it. A
				// row added meanwhile by another server makes the insert fail, and the update
				// takes that one.
				PreparedStatement insert = con.prepareStatement("INSERT INTO "
						+ lockTable.getTableName() + " (" + column + ") VALUES (?)");
				try {
					insert.setString(1, lockName);
					insert.executeUpdate();
				} catch (SQLException e) {
					// A failed insert is only logged; the second update decides the outcome.
					ServiceLogger.logError(e, 3);
				} finally {
					insert.close();
				}
				// Still no row, so neither the insert nor another server provided one.
				if (ps.executeUpdate() == 0)
					throw new LockException("No lock " + lockName + " in "
							+ lockTable.getTableDescName());
			}
		} finally {
			ps.close();
		}
	}

	private void release(String lockName, Holder holder, boolean commit) throws LockException {
		synchronized (holders) {
			// Inner releases only count down; the release that brings the count to 0 ends the
			// lock.
			if (--holder.count > 0)
				return;
		}
		if (holder.shared) {
			// the row stays locked until the outer transaction ends, so the name stays held too
			return;
		}
		// This is cleared first, so a later lock in this thread opens a new connection.
		threadConnection.set(null);
		try {
			// Only a failed commit is reported; a failed rollback is not.
			if (!close(holder.con, commit) && commit)
				throw new LockException("Can not release the lock " + lockName + " of "
						+ lockTable.getTableDescName());
		} finally {
			// This runs in finally, so the names are freed even when the LockException is thrown.
			freeAll(lockName, holder.con);
		}
	}

	private void freeAll(String lockName, Connection con) {
		synchronized (holders) {
			holders.remove(lockName);
			// Inner locks taken on this connection kept their entries. They are dropped now
			// because the ending transaction frees their rows.
			for (Iterator it = holders.values().iterator(); it.hasNext();) {
				Holder h = (Holder) it.next();
				if (h.shared && h.con == con)
					it.remove();
			}
			holders.notifyAll();
		}
	}

	private void free(String lockName) {
		synchronized (holders) {
			holders.remove(lockName);
			holders.notifyAll();
		}
	}

	/**
	 * Ends the transaction of the lock, committing or rolling back its work, and closes the
	 * connection. False when the transaction could not be ended.
	 */
	private boolean close(Connection con, boolean commit) {
		if (con == null)
			return true;
		boolean ended = true;
		try {
			if (commit)
				con.commit();
			else
				con.rollback();
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			// If the commit fails, the work is rolled back and false is returned.
			ended = false;
			try {
				con.rollback();
			} catch (SQLException ex) {
				ServiceLogger.logError(ex, 3);
			}
		}
		try {
			// Auto-commit is restored before close, undoing the change made in lockRow.
			con.setAutoCommit(true);
			con.close();
		} catch (SQLException e) {
			ServiceLogger.logError(e, 3);
		}
		return ended;
	}

	private static final class Holder {
		/**
		 * This is compared by identity with the current thread to detect re-entry.
		 */
		Thread owner;
		/**
		 * The count starts at 1 for the acquire that creates the holder.
		 */
		int count = 1;
		Connection con;
		/** the connection belongs to an outer lock of the same thread */
		boolean shared = false;

		Holder(Thread owner) {
			this.owner = owner;
		}
	}
}
