package jet.server.cache.util;

import jet.server.cache.core.intf.CacheElement;
import jet.server.cache.core.memory.intf.MemoryCache;
import jet.server.log.ServiceLogger;

/**
 * Removes the expired elements of a memory cache: those past their own life or idle time, and
 * those that have lived longer than the region allows.
 */
public class CacheShrinker implements Runnable
{
	private MemoryCache cache;

	public CacheShrinker(MemoryCache cache)
	{
		this.cache = cache;
	}

	public void run()
	{
		try
		{
			long now = System.currentTimeMillis();
			// Using 1000L keeps the product a long: 3 000 000 seconds times an int 1000 would
			// overflow an int.
			long maxLife = cache.getCacheAttributes().getMaxLifeSeconds() * 1000L;
			Object[] keys = cache.getKeys();
			for (int i = 0; i < keys.length; i++)
			{
				// getQuiet is used so that the check does not count as a read and reset the idle
				// time or the eviction order.
				CacheElement ce = cache.getQuiet(keys[i]);
				if (ce == null)
					continue;
				if (ce.getElementAttributes().isExpired(now)
						|| (maxLife > 0 && now - ce.getElementAttributes().getCreateTime() > maxLife))
					cache.remove(keys[i]);
			}
		}
		catch (Throwable t)
		{
			// An exception thrown out of run would cancel the later periodic runs, so it is logged
			// here instead.
			ServiceLogger.logError(t);
		}
	}
}
