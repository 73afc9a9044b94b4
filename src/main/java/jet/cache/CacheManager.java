package jet.cache;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Holds the caches of this server by name. There is one manager until it is shut down; the next
 * getInstance then creates a fresh one.
 */
public class CacheManager {
    private static CacheManager instance = null;

    /**
     * Hashtable synchronizes each call, so caches register and leave without taking the class
     * lock.
     */
    private Hashtable caches = new Hashtable();
    private Status status = Status.STATUS_ALIVE;

    private CacheManager() {
    }

    public static synchronized CacheManager getInstance() {
        if (instance == null)
            instance = new CacheManager();
        return instance;
    }

    public Cache getCache(String name) {
        return (Cache)caches.get(name);
    }

    /**
     * Called by a cache when it is initialised; a cache of the same name is replaced.
     */
    void addCache(Cache cache) {
        caches.put(cache.getName(), cache);
    }

    void removeCache(String name) {
        caches.remove(name);
    }

    public Status getStatus() {
        return status;
    }

    public void shutdown() {
        // This is the class lock, the same one getInstance holds, so no caller obtains this
        // manager while it shuts down.
        synchronized (CacheManager.class) {
            if (status.equals(Status.STATUS_SHUTDOWN)) return;

            // The loop runs over a copy because dispose calls removeCache, which changes the table
            // during the loop.
            Enumeration e = ((Hashtable)caches.clone()).elements();
            while (e.hasMoreElements()) {
                Cache cache = (Cache)e.nextElement();
                if (cache.getStatus().equals(Status.STATUS_ALIVE))
                    cache.dispose();
            }
            caches.clear();
            status = Status.STATUS_SHUTDOWN;
            // The singleton is cleared only if it is still this manager; the next getInstance then
            // builds a fresh one.
            if (instance == this)
                instance = null;
        }
    }
}
