package jet.cache.store;

import java.util.Comparator;

/**
 * Orders the eviction candidates of a store: the entry to evict first compares lowest.
 */
public interface Policy extends Comparator {
}
