package jet.cache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * A named cache that keeps the contents of files in memory, so that a file read again is served
 * from memory until it changes or is evicted.
 */
public interface Cache {
    public String getName();

    public CacheConfiguration getCacheConfiguration();

    /**
     * In CacheImpl, getInputStream throws CacheException until initialise has run and again after
     * dispose.
     */
    public void initialise();

    public Status getStatus();

    /**
     * Sets the byte limit of the cache; entries over it are evicted at once.
     */
    public void setMaxMemorySize(long size);

    /**
     * Returns a stream over the contents of the file, from memory when the cache holds them.
     */
    public InputStream getInputStream(File file) throws IOException;

    public void dispose();
}
