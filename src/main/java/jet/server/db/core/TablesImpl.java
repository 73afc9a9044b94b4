/*
 * Holds the tables of a database; a name lookup ignores case, and a table appended under a name
 * already held replaces it.
 */
package jet.server.db.core;

import jet.server.api.db.Table;
import jet.server.api.db.Tables;

/**
 * The tables of a database.
 */
public class TablesImpl extends DBCollectionImpl implements Tables {

	private static final long serialVersionUID = -3300845201931736602L;

	public TablesImpl() {
	}

	public void append(Table table) {
		appendObject(table);
	}

	/**
	 * Copies under the lock, giving a snapshot.
	 */
	public synchronized Table[] toArray() {
		return (Table[]) items.toArray(new Table[items.size()]);
	}
}
