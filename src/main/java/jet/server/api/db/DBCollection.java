package jet.server.api.db;

import java.util.Iterator;

/**
 * A collection of named database objects; names are compared without regard to case.
 */
public interface DBCollection
{
	/**
	 * Case is ignored here as for every name in the collection: "Sales" and "SALES" are the same.
	 */
	public abstract boolean contains(String name);

	public abstract boolean isEmpty();

	public abstract int size();

	public abstract Iterator iterator();
}
