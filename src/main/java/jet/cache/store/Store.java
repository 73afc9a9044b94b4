package jet.cache.store;

import jet.cache.CachedData;

/**
 * Contract for one cache tier: storing, looking up, removing, and the byte limit.
 */
public abstract interface Store
{
  public abstract void put(CachedData data);

  public abstract CachedData get(Object key);

  public abstract CachedData remove(Object key);

  public abstract void dispose();

  public abstract void setMemorySize(long size);
}
