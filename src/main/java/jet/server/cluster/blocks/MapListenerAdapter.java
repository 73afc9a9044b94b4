/*
 * Implements MapListener with an empty body for each callback, so a subclass overrides only the
 * map events it cares about. isLocalEvent lets such an override tell events raised on this member
 * from the others, by comparing the origin code with the inherited ORIGIN_LOCAL constant.
 */
package jet.server.cluster.blocks;

import java.util.Collection;
import java.util.Map;

/**
 * Empty MapListener to extend.
 */
public abstract class MapListenerAdapter implements MapListener
{
    /**
     * True only when origin equals ORIGIN_LOCAL; every other origin value answers false.
     */
    protected boolean isLocalEvent(int origin)
    {
        return origin == ORIGIN_LOCAL;
    }

    public void afterInit(String mapName, int origin, int size)
    {
    }

    public void afterPut(String mapName, int origin, Object key, Object value, Object oldValue, MapFlags flags)
    {
    }

    public void afterPutIfAbsent(String mapName, int origin, Object key, Object value, Object oldValue, MapFlags flags)
    {
    }

    public void afterPutAll(String mapName, int origin, Map entries, MapFlags flags)
    {
    }

    public void afterRemove(String mapName, int origin, Object key, Object oldValue, MapFlags flags)
    {
    }

    public void afterRemoveAll(String mapName, int origin, Collection keys, boolean keyset, MapFlags flags)
    {
    }

    public void afterRetainAll(String mapName, int origin, Collection keys, boolean keyset, MapFlags flags)
    {
    }

    public void afterClear(String mapName, int origin, MapFlags flags)
    {
    }

    public void afterDestroy(String mapName, int origin)
    {
    }
}
