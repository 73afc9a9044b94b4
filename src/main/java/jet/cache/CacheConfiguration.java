/*
 * Carries the settings a cache is built with: its name, element and byte limits, and the eviction
 * policy its store uses. Only the byte limit can change after construction, through
 * setMaxMemorySize.
 */
package jet.cache;

import jet.cache.store.MemoryStoreEvictionPolicy;

/**
 * The limits of one cache. A limit of 0 or below means unbounded.
 */
public class CacheConfiguration {
    private final String name;
    private int maxElementsInMemory;
    private long maxMemorySize;
    private MemoryStoreEvictionPolicy memoryStoreEvictionPolicy;

    public CacheConfiguration(String name, int maxElementsInMemory, long maxMemorySize,
            MemoryStoreEvictionPolicy memoryStoreEvictionPolicy) {
        this.name = name;
        this.maxElementsInMemory = maxElementsInMemory;
        this.maxMemorySize = maxMemorySize;
        this.memoryStoreEvictionPolicy = memoryStoreEvictionPolicy;
    }

    public String getName() {
        return name;
    }

    public int getMaxElementsInMemory() {
        return maxElementsInMemory;
    }

    public long getMaxMemorySize() {
        return maxMemorySize;
    }

    /**
     * Changes only the recorded limit; CacheImpl.setMaxMemorySize also passes the new value to its
     * store when one exists.
     */
    public void setMaxMemorySize(long maxMemorySize) {
        this.maxMemorySize = maxMemorySize;
    }

    public MemoryStoreEvictionPolicy getMemoryStoreEvictionPolicy() {
        return memoryStoreEvictionPolicy;
    }
}
