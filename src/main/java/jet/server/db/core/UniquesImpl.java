/*
 * Holds the unique keys of a table; a name lookup ignores case, and a key appended under a name
 * already held replaces it.
 */
package jet.server.db.core;

import jet.server.api.db.Unique;
import jet.server.api.db.Uniques;

/**
 * The unique keys of a table.
 */
public class UniquesImpl extends DBCollectionImpl implements Uniques {

	private static final long serialVersionUID = -7769722963584434440L;

	public UniquesImpl() {
	}

	public void append(Unique unique) {
		appendObject(unique);
	}

	/**
	 * Copies under the lock, giving a snapshot.
	 */
	public synchronized Unique[] toArray() {
		return (Unique[]) items.toArray(new Unique[items.size()]);
	}
}
