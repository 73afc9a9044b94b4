package jet.cache;

/**
 * One entry of a cache: its key, its value, the bytes it takes, and the access statistics the
 * eviction policies order by. An entry handed out to a reader counts a user and is not evicted
 * until the reader gives it back.
 */
public class CachedData {
    private final Object key;
    private final Object value;
    private final long memorySize;
    private final boolean eternal;
    /**
     * These times are System.nanoTime values, meaningful only compared with each other within one
     * JVM.
     */
    private long creationTime;
    private long lastAccessTime;
    private long hitCount;
    private long userCount;

    public CachedData(Object key, Object value, long memorySize, boolean eternal) {
        this.key = key;
        this.value = value;
        this.memorySize = memorySize;
        this.eternal = eternal;
        // This sets creation and last access to now and hits to 0. The user count starts at 0.
        resetAccessStatistics();
    }

    public Object getObjectKey() {
        return key;
    }

    public Object getObjectValue() {
        return value;
    }

    public long getMemorySize() {
        return memorySize;
    }

    public boolean isEternal() {
        return eternal;
    }

    /**
     * Times come from System.nanoTime, so two accesses in one millisecond still have an order.
     */
    public synchronized void updateAccessStatistics() {
        lastAccessTime = System.nanoTime();
        hitCount++;
    }

    /**
     * After a reset, the entry counts as newly created for FIFO and LFU order, and its hit count
     * starts again.
     */
    public synchronized void resetAccessStatistics() {
        creationTime = System.nanoTime();
        lastAccessTime = creationTime;
        hitCount = 0L;
    }

    public synchronized long getCreationTime() {
        return creationTime;
    }

    public synchronized long getLastAccessTime() {
        return lastAccessTime;
    }

    public synchronized long getHitCount() {
        return hitCount;
    }

    public synchronized long getUserCount() {
        return userCount;
    }

    public synchronized void increaseUserCount() {
        userCount++;
    }

    public synchronized void decreaseUserCount() {
        // The count never goes below 0, so an extra decrease is ignored.
        if (userCount > 0L) userCount--;
    }
}
