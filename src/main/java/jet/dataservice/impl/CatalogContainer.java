package jet.dataservice.impl;

import com.mirevo.api.objectmanager.CatalogKey;

import java.util.Hashtable;

import jet.dataengine.api.DSException;
import jet.universe.JetUUniverse;

/**
 * The catalogs registered with the data service, by key. A catalog registered several times under
 * one key stays until it is unregistered as many times.
 */
public class CatalogContainer
{
	private Hashtable catalogs = new Hashtable();
	private Hashtable counts = new Hashtable();

	public synchronized CatalogKey regist(CatalogKey key, JetUUniverse universe)
	{
		Integer count = (Integer)counts.get(key);
		// A later registration under the same key replaces the catalog, and the count still grows
		// by one.
		catalogs.put(key, universe);
		// The first regist gives 1; after two regists under one key, two unregists are needed to
		// drop it.
		counts.put(key, new Integer(count == null ? 1 : count.intValue() + 1));
		return key;
	}

	public synchronized void unregist(CatalogKey key) throws DSException
	{
		Integer count = (Integer)counts.get(key);
		// An unknown key, or one already unregistered as often as it was registered, is an error.
		if (count == null)
			throw new DSException("The catalog " + key + " is not registered.");
		// The last unregistration drops both the catalog and its count.
		if (count.intValue() <= 1)
		{
			counts.remove(key);
			catalogs.remove(key);
		}
		else
			counts.put(key, new Integer(count.intValue() - 1));
	}

	/** The catalog registered under the key, or null. */
	public synchronized JetUUniverse get(CatalogKey key)
	{
		return key == null ? null : (JetUUniverse)catalogs.get(key);
	}

	public synchronized void clear()
	{
		catalogs.clear();
		counts.clear();
	}
}
