/*
 * Names the three eviction orders a configuration can choose. Instances compare by name, so a
 * deserialised copy equals its constant.
 */
package jet.cache.store;

import java.io.Serializable;

/**
 * The eviction policy a cache's configuration names for its MemoryStore.
 */
public final class MemoryStoreEvictionPolicy implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final MemoryStoreEvictionPolicy LRU = new MemoryStoreEvictionPolicy("LRU");
    public static final MemoryStoreEvictionPolicy FIFO = new MemoryStoreEvictionPolicy("FIFO");
    public static final MemoryStoreEvictionPolicy LFU = new MemoryStoreEvictionPolicy("LFU");

    private final String name;

    private MemoryStoreEvictionPolicy(String name) {
        this.name = name;
    }

    public boolean equals(Object object) {
        return (object instanceof MemoryStoreEvictionPolicy)
            && ((MemoryStoreEvictionPolicy)object).name.equals(name);
    }

    /**
     * The hash comes from the name, which keeps it consistent with equals so a policy can key a
     * hash table.
     */
    public int hashCode() {
        return name.hashCode();
    }

    /**
     * The name is what toString gives, for example LRU.
     */
    public String toString() {
        return name;
    }
}
