/*
 * Base for in-memory caches that keep entries in a Hashtable keyed by cache key. initialize
 * records the attributes and, when the memory shrinker is enabled, schedules a CacheShrinker for
 * this cache. That shrinker runs on a single static ThreadExecutor shared by every instance,
 * created lazily on first use.
 */
package jet.server.cache.core.memory;

import java.util.Hashtable;
import java.util.Map;

import jet.server.cache.core.intf.CacheAttributes;
import jet.server.cache.core.memory.intf.MemoryCache;
import jet.server.cache.util.CacheShrinker;
import jet.server.cache.util.ThreadCreator;
import jet.server.cache.util.ThreadExecutor;

/**
 * The Class AbstractMemoryCache.
 */
public abstract class AbstractMemoryCache implements MemoryCache
{
	protected String cacheName;
	protected Map map = new Hashtable();
	private static ThreadExecutor executor;
	CacheAttributes cacheAttributes;

	public synchronized void initialize(CacheAttributes cAttributes)
	{
		this.cacheAttributes = cAttributes;
		cacheName = cAttributes.getCacheName();
		if (cAttributes.isUseMemoryShrinker())
		{
			// the shrinker executor is shared by all memory caches
			if(executor == null){
				executor = new ThreadExecutor(new MyThreadCreator());
			}
			// The shrinker run time is multiplied by 1000 before scheduling, so a run time of 30
			// gives a period of 30000.
			executor.executePeriodically(1000 * cAttributes.getShrinkerRunTime(), 
					new CacheShrinker(this), false);
		}
	}

	public void removeAll()
	{
		// The table is replaced rather than cleared, so subclasses that keep their own structures
		// must reset them too.
		map = new Hashtable();
	}

	public void dispose()
	{
		if (executor != null)
		{
			// The executor is static, so this acts on the executor that all caches share.
			executor.shutDown();
		}
	}

	public int getSize()
	{
		return map.size();
	}

	public String getCacheName()
	{
		return this.cacheAttributes.getCacheName();
	}

	class MyThreadCreator implements ThreadCreator
	{

		public Thread create(Runnable run)
		{
			Thread thread = new Thread(run);
			// Daemon, minimum-priority threads keep shrinking from holding the JVM open or
			// competing with request work.
			thread.setDaemon(true);
			thread.setPriority(Thread.MIN_PRIORITY);
			return thread;
		}
		
	}
}
