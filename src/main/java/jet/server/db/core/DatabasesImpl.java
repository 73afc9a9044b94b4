/*
 * Holds the databases of a workspace; a name lookup ignores case, and a database appended under a
 * name already held replaces it.
 */
package jet.server.db.core;

import jet.server.api.db.Database;
import jet.server.api.db.Databases;

/**
 * The databases of a workspace.
 */
public class DatabasesImpl extends DBCollectionImpl implements Databases {

	private static final long serialVersionUID = -1370823394457612093L;

	public DatabasesImpl() {
	}

	public void append(Database database) {
		appendObject(database);
	}

	/**
	 * Copies under the lock, giving a snapshot in list order.
	 */
	public synchronized Database[] toArray() {
		return (Database[]) items.toArray(new Database[items.size()]);
	}
}
