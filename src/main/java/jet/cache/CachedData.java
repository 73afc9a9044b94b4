package jet.cache;

/**
 * One entry of a cache: its key, its value, the bytes it takes, and the access time the eviction
 * policy orders by. An entry handed out to a reader counts a user and is not evicted
 * until the reader gives it back.
 */
public class CachedData {
    private final Object key;
    private final Object value;
    private final long memorySize;
    private long lastAccessTime;
    private long userCount;

    public CachedData(Object key, Object value, long memorySize) {
        this.key = key;
        this.value = value;
        this.memorySize = memorySize;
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

    /**
     * Times come from System.nanoTime, so two accesses in one millisecond still have an order.
     */
    public synchronized void updateAccessStatistics() {
        lastAccessTime = System.nanoTime();
    }

    public synchronized void resetAccessStatistics() {
        lastAccessTime = System.nanoTime();
    }

    public synchronized long getLastAccessTime() {
        return lastAccessTime;
    }

    public synchronized long getUserCount() {
        return userCount;
    }

    public synchronized void increaseUserCount() {
        userCount++;
    }

    public synchronized void decreaseUserCount() {
        if (userCount > 0L) userCount--;
    }
}
