package jet.server.cluster.blocks;

import java.util.Collection;
import java.util.Map;

/**
 * Told after each change of a cluster map. The int after the map name is the origin:
 * ORIGIN_LOCAL for a change made on this member, ORIGIN_REMOTE for one made on another member.
 * afterPut gets the key, the new value and the value it replaced.
 */
public interface MapListener
{
    /**
     * A member without data that has a resource node make its change sees it as ORIGIN_LOCAL.
     * Every other member sees it as ORIGIN_REMOTE.
     */
    public static final int ORIGIN_LOCAL = 0;
    public static final int ORIGIN_REMOTE = 1;

    public void afterInit(String mapName, int origin, int size);

    public void afterPut(String mapName, int origin, Object key, Object value, Object oldValue, MapFlags flags);

    public void afterPutIfAbsent(String mapName, int origin, Object key, Object value, Object oldValue, MapFlags flags);

    /**
     * entries is the map as it was applied; on a single server it is the caller's own map.
     */
    public void afterPutAll(String mapName, int origin, Map entries, MapFlags flags);

    public void afterRemove(String mapName, int origin, Object key, Object oldValue, MapFlags flags);

    public void afterRemoveAll(String mapName, int origin, Collection keys, boolean keyset, MapFlags flags);

    public void afterRetainAll(String mapName, int origin, Collection keys, boolean keyset, MapFlags flags);

    public void afterClear(String mapName, int origin, MapFlags flags);

    /**
     * Called once when the map is destroyed. After that the listener is no longer told.
     */
    public void afterDestroy(String mapName, int origin);
}
