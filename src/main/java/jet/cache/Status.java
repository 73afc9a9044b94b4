package jet.cache;

import java.io.Serializable;

/**
 * The life states of a cache, a store and the cache manager. There is one object a state, so
 * states may be compared with == as well as equals.
 */
public final class Status implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The int values 0 to 2 alone decide equality and the hash code.
     */
    public static final Status STATUS_UNINITIALISED = new Status(0, "STATUS_UNINITIALISED");
    public static final Status STATUS_ALIVE = new Status(1, "STATUS_ALIVE");
    public static final Status STATUS_SHUTDOWN = new Status(2, "STATUS_SHUTDOWN");

    private final int intValue;
    private final String name;

    private Status(int intValue, String name) {
        this.intValue = intValue;
        this.name = name;
    }

    public boolean equals(Object object) {
        // This compares by intValue rather than identity, so a Status read back from a stream
        // still equals its constant.
        return (object instanceof Status) && ((Status)object).intValue == intValue;
    }

    public int hashCode() {
        return intValue;
    }

    public String toString() {
        return name;
    }
}
