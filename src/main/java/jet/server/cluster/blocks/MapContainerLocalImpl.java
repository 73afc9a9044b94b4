/*
 * Lazily creates one ClusterMapLocalImpl per name inside a single shared container.
 * destroyContainers tears down every map and drops the container, so the next getInstance builds a
 * fresh one.
 */
package jet.server.cluster.blocks;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Holds the shared maps of a single server by name.
 */
class MapContainerLocalImpl
{
    private static MapContainerLocalImpl instance;

    private final Hashtable maps = new Hashtable();

    static synchronized MapContainerLocalImpl getInstance()
    {
        if (instance == null)
            instance = new MapContainerLocalImpl();
        return instance;
    }

    /**
     * Destroys every map, so the next getMap starts empty.
     */
    static synchronized void destroyContainers()
    {
        if (instance == null)
            return;
        // Each map clears itself and tells its listeners afterDestroy before the table is emptied.
        for (Enumeration e = instance.maps.elements(); e.hasMoreElements();)
            ((ClusterMapLocalImpl) e.nextElement()).destroy();
        instance.maps.clear();
        instance = null;
    }

    /**
     * Synchronized, so two callers asking for the same new name get the same map.
     */
    synchronized ClusterMap getMap(String mapName)
    {
        ClusterMap map = (ClusterMap) maps.get(mapName);
        if (map == null)
        {
            map = new ClusterMapLocalImpl(mapName);
            maps.put(mapName, map);
        }
        return map;
    }
}
