/*
 * Storage contract for a cache: entries are put, read and removed by key, the store reports and
 * bounds its entry count and memory size, and eviction order comes from a pluggable Policy.
 */
package jet.cache.store;

import jet.cache.CacheException;
import jet.cache.CachedData;
import jet.cache.Status;

public abstract interface Store
{
  public abstract void put(CachedData data) throws CacheException;

  public abstract CachedData get(Object key);

  /**
   * Reads an entry without the side effects of get; in MemoryStore that means access statistics
   * are left unchanged.
   */
  public abstract CachedData getQuiet(Object key);

  public abstract Object[] getKeyArray();

  public abstract CachedData remove(Object key);

  public abstract void removeAll() throws CacheException;

  public abstract void dispose();

  public abstract int getSize();

  public abstract void setSize(int size);

  public abstract long getMemorySize();

  public abstract void setMemorySize(long size);

  public abstract Status getStatus();

  public abstract boolean containsKey(Object key);

  public abstract void expireElements();

  public abstract Policy getEvictionPolicy();

  public abstract void setEvictionPolicy(Policy policy);
}
