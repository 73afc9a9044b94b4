/*
 * Holds the five settings of one cache region, set in the constructor and never changed afterwards
 * since no setter exists. CacheManagement reads the name to find or create a region and hands the
 * whole object to DefaultMemoryCacheImpl. CacheShrinker reads maxLifeSeconds and turns it into
 * milliseconds; for example 30 becomes 30000.
 */
package jet.server.cache.core;

import jet.server.cache.core.intf.CacheAttributes;

public class CacheAttributesImpl implements CacheAttributes
{
	private String cacheName;
	/**
	 * Stored exactly as given with no check, so a negative value stays negative.
	 */
	private int maxObjects;
	/**
	 * A flag passed through as given; this class does nothing with it.
	 */
	private boolean useMemoryShrinker;
	private int maxLifeSeconds;
	private int shrinkerRunTime;

	/**
	 * @param maxLifeSeconds seconds an element may live in the region, 0 or less for no limit
	 * @param shrinkerRunTime seconds between two removals of expired elements
	 */
	public CacheAttributesImpl(String cacheName, int maxObjects, boolean useMemoryShrinker,
			int maxLifeSeconds, int shrinkerRunTime)
	{
		this.cacheName = cacheName;
		this.maxObjects = maxObjects;
		this.useMemoryShrinker = useMemoryShrinker;
		this.maxLifeSeconds = maxLifeSeconds;
		this.shrinkerRunTime = shrinkerRunTime;
	}

	public String getCacheName()
	{
		return cacheName;
	}

	public int getMaxObjects()
	{
		return maxObjects;
	}

	public int getMaxLifeSeconds()
	{
		return maxLifeSeconds;
	}

	public boolean isUseMemoryShrinker()
	{
		return useMemoryShrinker;
	}

	public int getShrinkerRunTime()
	{
		return shrinkerRunTime;
	}

	/**
	 * One "name = value" pair per line, each line ending in a newline, e.g. "cacheName =
	 * reports\nmaxObjects = 100\n..." continuing in field order.
	 */
	public String toString()
	{
		return "cacheName = " + cacheName + "\nmaxObjects = " + maxObjects
			+ "\nuseMemoryShrinker = " + useMemoryShrinker + "\nmaxLifeSeconds = " + maxLifeSeconds
			+ "\nshrinkerRunTime = " + shrinkerRunTime + "\n";
	}
}
