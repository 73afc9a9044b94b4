package jet.cache.store;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jet.cache.Cache;
import jet.cache.CachedData;
import jet.cache.Status;
import jet.server.log.ServiceLogger;

/**
 * Keeps cache entries in a ConcurrentHashMap and, when a byte limit is set, evicts unpinned
 * entries, least recently used first, before each put.
 */
public class MemoryStore implements Store {
    protected Policy policy = new LruPolicy();
    protected Cache cache;
    protected Map map;
    protected Status status = Status.STATUS_UNINITIALISED;
    protected long maxmemorysize;

    protected MemoryStore(Cache cache) {
        this.cache = cache;
        maxmemorysize = cache.getCacheConfiguration().getMaxMemorySize();
        map = new ConcurrentHashMap();
        status = Status.STATUS_ALIVE;
        ServiceLogger.logDebug("Initialized " + getClass().getName() + " for " + cache.getName());
    }

    public static MemoryStore create(Cache cache) {
        return new MemoryStore(cache);
    }

    /**
     * After this, cache and map are null, so any later call that touches them throws
     * NullPointerException; a second call returns early.
     */
    public final synchronized void dispose() {
        if (status.equals(Status.STATUS_SHUTDOWN)) return;

        cache = null;
        map    = null;
        status = Status.STATUS_SHUTDOWN;
    }

    /**
     * Removes candidates in policy order until the freed size reaches memorySize. For example,
     * with sizes 40, 30, 50 and memorySize 60, it removes the first two, freeing 70.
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

    /**
     * Only entries with zero users can be evicted, so a store full of pinned entries evicts
     * nothing.
     */
    protected final List getEvictionElements() {
        List elements = new ArrayList();
        Iterator it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry)it.next();
            CachedData element = (CachedData)entry.getValue();
            if (element.getUserCount() == 0L) {
                elements.add(element);
            }
        }
        Collections.sort(elements, policy);
        return elements;
    }

    /**
     * Bytes to free so the new element fits. For example, used 900, new 200 and limit 1000 give
     * 100.
     */
    protected long getEvictionMemorySize(long newObjectMemorySize) {
        if (maxmemorysize > 0L) {
            return getMemorySize()+ newObjectMemorySize - maxmemorysize;
        }
        return 0L;
    }

    /**
     * Walks every value on each call, so the cost grows with the store size; put calls it up to
     * twice.
     */
    public final long getMemorySize() {
        long size = 0L;

        for (Iterator i = map.values().iterator(); i.hasNext();) {
            CachedData d = (CachedData)i.next();
            if (d != null) size += d.getMemorySize();
        }

        return size;
    }

    protected boolean isSpacesFull(long newObjectMemorySize) {
        if (maxmemorysize > 0L) {
            return getMemorySize() + newObjectMemorySize > maxmemorysize;
        }
        return false;
    }

    /**
     * The capacity is checked again after eviction; if pinned entries kept the store full, the
     * element is dropped without any error.
     */
    public final void put(CachedData element) {
        if (element != null) {
            long evictionMemorySize = getEvictionMemorySize(element.getMemorySize());

            if (evictionMemorySize > 0L) {
                evictMemory(evictionMemorySize);
            }

            // The check counts the new bytes even when the key already exists, so replacing a key
            // in a full store can be refused.
            if (!isSpacesFull(element.getMemorySize())) {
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

    /**
     * Shrinking evicts right away; a size of 0 evicts every candidate and then turns off the byte
     * limit.
     */
    public final void setMemorySize(long size) {
        long evictionMemorySize = getMemorySize() - size;
        if (evictionMemorySize > 0L)
            evictMemory(evictionMemorySize);

        maxmemorysize = size;
    }
}
