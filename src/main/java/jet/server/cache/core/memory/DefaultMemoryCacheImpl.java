/*
 * LRU memory cache. The map sends each key to a MemoryListElement, and a DoubleLinkedList holds
 * those elements with the most recently used first. update puts a new node at the front, maps the
 * key to it and unlinks any older node for that key. Once the map holds more than the maximum
 * number of objects, update evicts the tail. get moves the hit to the front, while getQuiet reads
 * without changing order or access time.
 */
package jet.server.cache.core.memory;

import jet.server.cache.core.intf.CacheAttributes;
import jet.server.cache.core.intf.CacheElement;
import jet.server.cache.util.DoubleLinkedList;
import jet.server.cache.util.MemoryListElement;
import jet.server.log.ServiceLogger;

/**
 * The class <code>DefaultMemoryCacheImpl</code>
 */
public class DefaultMemoryCacheImpl extends AbstractMemoryCache
{
	private DoubleLinkedList list; // for LRU behavior

	/**
	 * Instantiates a new default memory cache impl.
	 * @param attributes
	 * 			The attributes
	 */
	public DefaultMemoryCacheImpl(CacheAttributes attributes)
	{
		// initialize is overridden below, so this call also creates the LRU list.
		initialize(attributes);
	}
	
	public void initialize(CacheAttributes attributes)
	{
		super.initialize(attributes);
		list = new DoubleLinkedList();
	}

	public Object[] getKeys()
	{
		Object[] objs = null;
		synchronized(this)
		{
			// The keys are copied under the lock, so callers such as toString iterate a snapshot.
			objs = map.keySet().toArray();
		}
		return objs;
	}

	public synchronized void removeAll()
	{
		super.removeAll();
		// The list is reset under the same lock as the map so the two stay in step.
		list = new DoubleLinkedList();
	}

	public CacheElement getQuiet(Object key)
	{
		CacheElement ce = null;
		// The access time and list order are left alone, so this read does not protect the entry
		// from eviction.
		MemoryListElement element = (MemoryListElement) map.get(key);
		if (element != null)
		{
			ce = element.getCacheElement();
		}
		return ce;
	}

	public void setCacheAttributes(CacheAttributes cAttr)
	{
		this.cacheAttributes = cAttr;
	}

	public void update(CacheElement ce)
	{
		// With a maximum of zero or less, nothing is stored.
		if (cacheAttributes.getMaxObjects() > 0)
		{
			ce.getElementAttributes().setLastAccessTimeNow();
			Object oldEntry = null;

			synchronized (this)
			{
				
				MemoryListElement me = new MemoryListElement(ce);
				list.addFirst(me); // make a place holder update puts it at
										// the front
				oldEntry = map.put(((MemoryListElement) list.getFirst()).getCacheElement().getKey(),
						(MemoryListElement) list.getFirst());

				// The map held a node for this key before; unlinking it leaves one list node per
				// key.
				if (oldEntry != null
						&& ((MemoryListElement) list.getFirst()).getCacheElement()
								.getKey().equals(
										((MemoryListElement) oldEntry).getCacheElement()
												.getKey()))
				{
					list.remove(oldEntry); // a different update has been here
											// before
				}
			}
		}

		// Eviction removes one entry per update. For example, with a maximum of 100, the 101st
		// distinct key makes the size 101, so the least recently used tail is dropped, bringing
		// the size back to 100.
		if (map.size() <= cacheAttributes.getMaxObjects())
		{
			return;
		}
		
		ServiceLogger.print(6670049);
		synchronized (this)
		{
			if (list.getLast()!=null)
			{
				if(((MemoryListElement) list.getLast()).getCacheElement() != null)
				{
					// This logs an error when the tail's key is missing from the map, which means
					// the list and map have diverged.
					if(!map.containsKey(((MemoryListElement) list.getLast()).getCacheElement().getKey()))
					{
						ServiceLogger.logError(3670050, ((MemoryListElement) list.getLast()).getCacheElement().getKey(), 3);
					}
					
					if (map.remove(((MemoryListElement) list.getLast()).getCacheElement().getKey()) == null)
					{
						ServiceLogger.logError(3670051, ((MemoryListElement) list.getLast()).getCacheElement().getKey(), 3);
					}
				}
				else
				{
					ServiceLogger.logError("Remove the object from cache failed since last.ce is null.", 3);
				}
				// The tail is unlinked even if the map removal failed, so the list still shrinks.
				list.removeLast(); // removes the last
			}
			else
			{
				ServiceLogger.logError("Remove the object from cache failed since last is null.", 3);
			}
		}
	}

	public CacheElement get(Object key)
	{
		CacheElement ce = null;
		MemoryListElement me = (MemoryListElement) map.get(key);
		if (me != null)
		{
			ce = me.getCacheElement();
			ce.getElementAttributes().setLastAccessTimeNow();
			// A hit refreshes the access time and moves the node to the front, making it the last
			// to be evicted.
			list.makeFirst(me);
		}
		return ce;
	}

	public boolean remove(Object key)
	{
		ServiceLogger.print(6670055, key);
		boolean wasThere = false;
		// Both the map entry and its list node are dropped. The result is true only when the key
		// was present.
		MemoryListElement entry = (MemoryListElement) map.remove(key);
		if (entry != null)
		{
			list.remove(entry);
			wasThere = true;
		}
		return wasThere;
	}

	public CacheAttributes getCacheAttributes()
	{
		return this.cacheAttributes;
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("Default memory cache********************\n");
		buf.append("Cache attributes------------------------\n");
		buf.append(this.cacheAttributes.toString());
		buf.append("----------------------------------------\n");
		buf.append("The cache size now: " + this.map.size() + "\n");
		// getKeys supplies a snapshot, so the loop does not walk the live key set.
		Object[] keys = this.getKeys();
		for(int i=0;i<keys.length;i++)
		{
			Object key = keys[i];
			buf.append("The Element Key: " + key + "\n");
		}
		buf.append("****************************************\n");
		return buf.toString();
	}
}
