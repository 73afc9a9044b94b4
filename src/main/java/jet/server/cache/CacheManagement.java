package jet.server.cache;

import java.util.Hashtable;

import jet.server.cache.core.intf.Cache;
import jet.server.cache.core.intf.CacheAttributes;
import jet.server.cache.core.memory.DefaultMemoryCacheImpl;

/**
 * Hands out the cache regions of one owner by name.
 */
public class CacheManagement
{
	private Hashtable caches = new Hashtable();

	/**
	 * Returns the region named in the attributes; when there is none, creates it if create is
	 * true and returns null otherwise.
	 */
	public synchronized Cache getCache(CacheAttributes attributes, boolean create)
	{
		// The region name is the only key. A later call with other settings but the same name gets
		// the first region with its first settings.
		Cache cache = (Cache) caches.get(attributes.getCacheName());
		if (cache == null && create)
		{
			cache = new DefaultMemoryCacheImpl(attributes);
			caches.put(attributes.getCacheName(), cache);
		}
		return cache;
	}
}
