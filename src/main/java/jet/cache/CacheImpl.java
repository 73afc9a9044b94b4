/*
 * Serves file contents from an in-memory store that lives between initialise and dispose.
 * getInputStream checks a cached entry against the file's modify time and reads the file into
 * memory when the entry is missing or stale. It then returns a byte stream that counts the entry
 * as in use until the stream is closed.
 */
package jet.cache;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import jet.cache.store.MemoryStore;
import jet.cache.store.MemoryStoreEvictionPolicy;
import jet.cache.store.Store;
import jet.server.log.ServiceLogger;

/**
 * A file cache in a MemoryStore, least recently used entries evicted first. An entry is keyed by
 * the file's path and kept with the file's modify time, so a changed file is read again.
 */
public class CacheImpl implements Cache {
    private final CacheConfiguration configuration;
    private Store store;
    /**
     * Moves only forward: uninitialised, then alive after initialise, then shutdown after dispose,
     * so a disposed cache cannot be initialised again.
     */
    private Status status = Status.STATUS_UNINITIALISED;

    public CacheImpl(String name) {
        // Starts with no element or byte limit, since 0 means unbounded, and names LRU as the
        // eviction order.
        configuration = new CacheConfiguration(name, 0, 0L, MemoryStoreEvictionPolicy.LRU);
    }

    public String getName() {
        return configuration.getName();
    }

    public CacheConfiguration getCacheConfiguration() {
        return configuration;
    }

    /**
     * Creates the store and registers the cache with the CacheManager, where later lookups by
     * name find it.
     */
    public synchronized void initialise() {
        if (!status.equals(Status.STATUS_UNINITIALISED)) return;

        store = MemoryStore.create(this);
        status = Status.STATUS_ALIVE;
        // Registered only after the store exists and the status is alive, so a cache found through
        // the manager can serve reads.
        CacheManager.getInstance().addCache(this);
    }

    public Status getStatus() {
        return status;
    }

    public void setMaxMemorySize(long size) {
        configuration.setMaxMemorySize(size);
        if (store != null)
            store.setMemorySize(size);
    }

    /**
     * A file larger than the byte limit is not cached and is read from disk.
     */
    public InputStream getInputStream(File file) throws IOException {
        checkAlive();
        // The canonical path is the key, so two paths to the same file share one entry.
        String key = file.getCanonicalPath();
        long modified = file.lastModified();

        CachedData data = store.get(key);
        // A modify time that differs from the stored one means the file changed, so the stale
        // entry is dropped and the file is read again.
        if (data != null && ((FileContent)data.getObjectValue()).modified != modified) {
            store.remove(key);
            data = null;
        }

        if (data == null) {
            long length = file.length();
            long max = configuration.getMaxMemorySize();
            // With a limit of 1000 bytes, a 1500-byte file is streamed straight from disk and
            // never stored; with a limit of 0, every file is cached.
            if (max > 0L && length > max)
                return new FileInputStream(file);

            data = new CachedData(key, new FileContent(readFile(file), modified), length, false);
            store.put(data);
            ServiceLogger.logDebug("Cache: " + getName() + " read " + key + " into memory");
        }

        final CachedData used = data;
        // Counted before the stream is returned, so the entry is marked in use while it is read;
        // close gives it back.
        used.increaseUserCount();
        return new ByteArrayInputStream(((FileContent)used.getObjectValue()).bytes) {
            private boolean closed = false;

            public void close() throws IOException {
                // The flag makes a second close harmless, so the user count drops only once per
                // stream.
                if (!closed) {
                    closed = true;
                    used.decreaseUserCount();
                }
                super.close();
            }
        };
    }

    public synchronized void dispose() {
        if (!status.equals(Status.STATUS_ALIVE)) return;

        store.dispose();
        store = null;
        status = Status.STATUS_SHUTDOWN;
        CacheManager.getInstance().removeCache(getName());
    }

    private void checkAlive() {
        if (!status.equals(Status.STATUS_ALIVE))
            throw new CacheException("The cache " + getName() + " is not alive: " + status);
    }

    private static byte[] readFile(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            byte[] bytes = new byte[(int)file.length()];
            int off = 0;
            while (off < bytes.length) {
                int n = in.read(bytes, off, bytes.length - off);
                if (n < 0) break;
                off += n;
            }
            return bytes;
        } finally {
            in.close();
        }
    }

    private static final class FileContent {
        final byte[] bytes;
        final long modified;

        FileContent(byte[] bytes, long modified) {
            this.bytes = bytes;
            this.modified = modified;
        }
    }
}
