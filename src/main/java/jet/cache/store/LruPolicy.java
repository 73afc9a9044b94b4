/*
 * Orders eviction candidates by last access time, so the entry untouched longest compares lowest
 * and goes first.
 */
package jet.cache.store;

import jet.cache.CachedData;

/**
 * Least recently used first.
 */
public class LruPolicy implements Policy {
    public int compare(Object o1, Object o2) {
        long t1 = ((CachedData)o1).getLastAccessTime();
        long t2 = ((CachedData)o2).getLastAccessTime();
        return t1 < t2 ? -1 : (t1 == t2 ? 0 : 1);
    }
}
