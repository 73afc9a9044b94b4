/*
 * Holds cache entries in a ConcurrentHashMap and enforces two optional limits read from the cache
 * configuration at construction: an entry count and a total memory size, where a value of 0 or
 * below disables that limit. put first evicts enough entries to bring the count and then the
 * memory size within bounds. It chooses candidates through getEvictionElements, which sorts them
 * with the configured Policy comparator, and it inserts only if both limits then hold. Only
 * entries with a user count of zero that are not eternal can be evicted, so an insert is silently
 * dropped when too few candidates exist. dispose sets the map to null, so methods that use the map
 * must not be called after it.
 */
package jet.cache.store;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jet.cache.Cache;
import jet.cache.CacheException;
import jet.cache.CachedData;
import jet.cache.Status;
import jet.server.log.ServiceLogger;

public class MemoryStore implements Store {
    /**
     * Equal to the load factor and concurrency level passed as literals to the ConcurrentHashMap
     * in the constructor.
     */
    protected static final float DEFAULT_LOAD_FACTOR = 0.75F;
    protected static final int CONCURRENCY_LEVEL = 100;
    protected Policy policy;
    protected Cache cache;
    protected Map map;
    protected Status status = Status.STATUS_UNINITIALISED;
    /**
     * Entry-count limit; 0 or below means no limit, so isElementsFull is false and
     * getEvictionElementsNubmer returns 0.
     */
    protected int maxelementsinmemory;
    /**
     * Limit on the sum of CachedData.getMemorySize over all entries; 0 or below means no limit.
     */
    protected long maxmemorysize;

    protected MemoryStore(Cache cache) {
        this.cache = cache;
        maxelementsinmemory = cache.getCacheConfiguration().getMaxElementsInMemory();
        maxmemorysize = cache.getCacheConfiguration().getMaxMemorySize();
        determineEvictionPolicy(cache);
        // A configured limit of 0 or below means unbounded; a positive limit is also used as the
        // map's initial capacity.
        map = new ConcurrentHashMap(Math.max(maxelementsinmemory, 0), 0.75F, 100);
        status = Status.STATUS_ALIVE;
        ServiceLogger.logDebug("Initialized " + getClass().getName() + " for " + cache.getName());
    }

    public static MemoryStore create(Cache cache) {
        return new MemoryStore(cache);
    }

    public final boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    /**
     * Maps the configured value to its comparator; for any value other than LRU, FIFO or LFU the
     * field is left as it was, which is null for a new store.
     */
    protected void determineEvictionPolicy(Cache cache) {
        MemoryStoreEvictionPolicy memoryStoreEvictionPolicy = cache.getCacheConfiguration().getMemoryStoreEvictionPolicy();
        if (memoryStoreEvictionPolicy.equals(MemoryStoreEvictionPolicy.LRU))
            policy = new LruPolicy();
        else if (memoryStoreEvictionPolicy.equals(MemoryStoreEvictionPolicy.FIFO))
            policy = new FifoPolicy();
        else if (memoryStoreEvictionPolicy.equals(MemoryStoreEvictionPolicy.LFU))
            policy = new LfuPolicy();
    }

    /**
     * Repeated calls return at once. Afterwards cache and map are null, so get, put and the other
     * map methods would throw NullPointerException.
     */
    public final synchronized void dispose() {
        if (status.equals(Status.STATUS_SHUTDOWN)) return;

        cache = null;
        map    = null;
        status = Status.STATUS_SHUTDOWN;
    }

    /**
     * Removes up to elementNubmer candidates from the front of the policy-sorted list. The count
     * is capped at the number of candidates, so asking for 3 with only 2 evictable entries removes
     * 2 and leaves the store over its limit.
     */
    protected void evictElements(int elementNubmer) {
        ServiceLogger.logDebug("Elements is full. Removing elements...");
        List elements = getEvictionElements();
        if (elements == null || elements.size() == 0) return;

        if (elementNubmer > elements.size()) elementNubmer = elements.size();
        for (int i = 0; i < elementNubmer; i++) {
            CachedData element = (CachedData)elements.get(i);
            remove(element.getObjectKey());
        }

        elements.clear();
        elements = null;
    }

    /**
     * Removes candidates in policy order until the summed sizes of removed entries reach
     * memorySize; since a size is added before the check, the last removal can overshoot, e.g.
     * freeing 100 with sizes 60 and 50 removes both, 110 in all.
     */
    protected void evictMemory(long memorySize) {
        ServiceLogger.logDebug("Elements is full. Removing elements...");
        List elements = getEvictionElements();
        if (elements == null || elements.size() == 0) return;

        long m = 0L;
        for (int i = 0; (i < elements.size()) && (m < memorySize); i++) {
            CachedData element = (CachedData)elements.get(i);
            m += element.getMemorySize();
            remove(element.getObjectKey());
        }

        elements.clear();
        elements = null;
    }

    public void expireElements() {
    }

    /**
     * Unlike getQuiet, a hit updates the entry's access statistics, and a null key returns null
     * without reaching the map.
     */
    public final CachedData get(Object key) {
        if (key == null) return null;

        CachedData data = (CachedData)map.get(key);
        if (data != null) {
            data.updateAccessStatistics();
            ServiceLogger.logDebug("Cache: " + cache.getName() + " MemoryStore hit for " + key);
        } else {
            ServiceLogger.logDebug("Cache: " + cache.getName() + " MemoryStore miss for " + key);
        }

        return data;
    }

    public Map getBackingMap() {
        return map;
    }

    /**
     * Builds a new list on each call from a pass over the whole map, keeping only entries with no
     * users that are not eternal, sorted by the policy so the first elements are removed first.
     */
    protected final List getEvictionElements() {
        List elements = new ArrayList();
        Iterator it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry)it.next();
            CachedData element = (CachedData)entry.getValue();
            if ((element.getUserCount() == 0L) && (element.isEternal() == false)) {
                elements.add(element);
            }
        }
        Collections.sort(elements, policy);
        return elements;
    }

    protected int getEvictionElementsNubmer() {
        if (maxelementsinmemory > 0) {
            // One more than the excess, to leave room for the incoming entry: with a limit of 10
            // and 10 entries this is 1; a zero or negative result means no eviction.
            return map.size() + 1 - maxelementsinmemory;
        }
        return 0;
    }

    protected long getEvictionMemorySize(long newObjectMemorySize) {
        if (maxmemorysize > 0L) {
            // Amount beyond the limit once the new entry is added: 900 held plus 200 new against a
            // limit of 1000 gives 100.
            return getMemorySize()+ newObjectMemorySize - maxmemorysize;
        }
        return 0L;
    }

    public Policy getEvictionPolicy(){
        return policy;
    }

    public final Object[] getKeyArray(){
        return map.keySet().toArray();
    }

    /**
     * Sums every entry on each call, so its cost grows with the store; put calls it twice per
     * insert when a memory limit is set.
     */
    public final long getMemorySize() throws CacheException {
        long size = 0L;

        for (Iterator i = map.values().iterator(); i.hasNext();) {
            CachedData d = (CachedData)i.next();
            if (d != null) size += d.getMemorySize();
        }

        return size;
    }

    /**
     * Same lookup as get, without the null-key check and without updating access statistics.
     */
    public final CachedData getQuiet(Object key) {
        CachedData data = (CachedData)map.get(key);
        if (data != null)
            ServiceLogger.logDebug("Cache: " + cache.getName() + " MemoryStore hit for " + key);
        else {
            ServiceLogger.logDebug("Cache: " + cache.getName() + " MemoryStore miss for " + key);
        }

        return data;
    }

    public final int getSize(){
        return map.size();
    }

    public final Status getStatus(){
        return status;
    }

    protected boolean isElementsFull() {
        if (maxelementsinmemory > 0) {
            return map.size() + 1 > maxelementsinmemory;
        }
        return false;
    }

    protected boolean isSpacesFull(long newObjectMemorySize) {
        if (maxmemorysize > 0L) {
            return getMemorySize() + newObjectMemorySize > maxmemorysize;
        }
        return false;
    }

    public final void put(CachedData element) throws CacheException {
        if (element != null) {
            int evictionElementsNumber = getEvictionElementsNubmer();

            if (evictionElementsNumber > 0) {
                evictElements(evictionElementsNumber);
            }

            long evictionMemorySize = getEvictionMemorySize(element.getMemorySize());

            if (evictionMemorySize > 0L) {
                evictMemory(evictionMemorySize);
            }

            // Checked again because eviction may have freed too little; if either limit would
            // still be exceeded the element is not stored and no error is raised.
            if (!isElementsFull() && !isSpacesFull(element.getMemorySize())) {
                element.resetAccessStatistics();
                Object key = element.getObjectKey();
                map.put(key, element);
            }
        }
    }

    public final CachedData remove(Object key) {
        if (key == null) return null;

        CachedData data = (CachedData)map.remove(key);
        if (data != null) return data;

        ServiceLogger.logDebug("Cache: Cannot remove rntry as key" + key + " was not found.");
        return null;
    }

    public final void removeAll() throws CacheException {
        map.clear();
    }

    public void setEvictionPolicy(Policy policy) {
        this.policy = policy;
    }

    /**
     * Evicts down to the new limit before storing it: with 1500 held and a new size of 1000, 500
     * is passed to evictMemory.
     */
    public final void setMemorySize(long size) throws CacheException {
        long evictionMemorySize = getMemorySize() - size;
        if (evictionMemorySize > 0L)
            evictMemory(evictionMemorySize);

        maxmemorysize = size;
    }

    /**
     * Same pattern for the entry count: 12 entries and a new size of 10 evicts 2 candidates before
     * the limit changes.
     */
    public final void setSize(int size) {
        int evictionElementsNumber = getSize() - size;
        if (evictionElementsNumber > 0) {
            evictElements(evictionElementsNumber);
        }

        maxelementsinmemory = size;
    }
}
