/*
 * Orders eviction candidates by creation time, so the entry created earliest compares lowest and
 * goes first.
 */
package jet.cache.store;

import jet.cache.CachedData;

/**
 * First put, first evicted.
 */
public class FifoPolicy implements Policy {
    public int compare(Object o1, Object o2) {
        long t1 = ((CachedData)o1).getCreationTime();
        long t2 = ((CachedData)o2).getCreationTime();
        return t1 < t2 ? -1 : (t1 == t2 ? 0 : 1);
    }
}
