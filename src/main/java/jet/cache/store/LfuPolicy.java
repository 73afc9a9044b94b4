package jet.cache.store;

import jet.cache.CachedData;

/**
 * Least often used first; of two entries used as often, the older goes first.
 */
public class LfuPolicy implements Policy {
    public int compare(Object o1, Object o2) {
        CachedData d1 = (CachedData)o1;
        CachedData d2 = (CachedData)o2;
        long h1 = d1.getHitCount();
        long h2 = d2.getHitCount();
        // Fewer hits compares lower and is evicted first. Only equal hit counts fall through to
        // creation time.
        if (h1 != h2) return h1 < h2 ? -1 : 1;
        long t1 = d1.getCreationTime();
        long t2 = d2.getCreationTime();
        return t1 < t2 ? -1 : (t1 == t2 ? 0 : 1);
    }
}
