package jet.server.cluster.blocks;

import java.util.Collection;
import java.util.Map;

/**
 * A map shared by the services, on one server as in a cluster; every change is told to its
 * listeners on every member. Its views (keySet, values, entrySet) are read-only.
 */
public interface ClusterMap extends Map
{
    /**
     * Maps on different members that share this name hold the same data, and events between
     * members are routed by it.
     */
    public String getName();

    /**
     * The listener is told of changes made on this member and on others.
     */
    public void addListener(MapListener listener);

    /**
     * Removes the key; the flags reach the listeners of every member.
     */
    public Object remove(Object key, MapFlags flags);

    /**
     * Keeps only the given keys.
     */
    public boolean retainAll(Collection keys);
}
