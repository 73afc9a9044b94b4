package jet.server.resource;

import java.util.Hashtable;

/**
 * The entries of a resource table that could not be loaded, by name, with the reason: 1 the name
 * has no place in the tree, 2 the real path is not a report of the parent catalog.
 */
public class InvalidResources
{
	private Hashtable entries = new Hashtable();

	public void add(String name, short reason)
	{
		// A name added again keeps only its latest reason. Hashtable rejects a null name.
		entries.put(name, Short.valueOf(reason));
	}

	public void clear()
	{
		entries.clear();
	}

	public String toString()
	{
		return "InvalidResources" + entries;
	}
}
