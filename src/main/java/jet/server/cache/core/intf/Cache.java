package jet.server.cache.core.intf;

/**
 * One cache region: elements kept by key, read with or without touching their access time.
 */
public interface Cache
{
	public CacheElement get(Object key);

	/**
	 * Like get, but leaves the access time and the eviction order alone.
	 */
	public CacheElement getQuiet(Object key);

	/**
	 * CacheShrinker takes these keys and then calls getQuiet on each, skipping null, because an
	 * element may be removed in between.
	 */
	public Object[] getKeys();

	/**
	 * Puts the element, replacing the one of the same key.
	 */
	public void update(CacheElement ce);

	public boolean remove(Object key);

	public void removeAll();

	public void dispose();
}
