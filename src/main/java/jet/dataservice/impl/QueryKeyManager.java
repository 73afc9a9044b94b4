package jet.dataservice.impl;

import com.mirevo.api.objectmanager.CatalogKey;

import java.util.Hashtable;

/**
 * The catalog key each query was made for, by query id, so that a sent query finds its catalog.
 */
public class QueryKeyManager
{
	private Hashtable keys = new Hashtable();

	public void put(String queryId, CatalogKey key)
	{
		// A null key is not stored, because Hashtable takes no null values; get then gives null.
		if (key != null)
			keys.put(queryId, key);
	}

	public CatalogKey get(String queryId)
	{
		return (CatalogKey)keys.get(queryId);
	}

	public void remove(String queryId)
	{
		keys.remove(queryId);
	}

	public void clear()
	{
		keys.clear();
	}
}
