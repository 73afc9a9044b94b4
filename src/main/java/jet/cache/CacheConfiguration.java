package jet.cache;

/**
 * The byte limit of one cache. A limit of 0 or below means unbounded.
 */
public class CacheConfiguration {
    private final String name;
    private long maxMemorySize;

    public CacheConfiguration(String name, long maxMemorySize) {
        this.name = name;
        this.maxMemorySize = maxMemorySize;
    }

    public String getName() {
        return name;
    }

    public long getMaxMemorySize() {
        return maxMemorySize;
    }

    public void setMaxMemorySize(long maxMemorySize) {
        this.maxMemorySize = maxMemorySize;
    }
}
