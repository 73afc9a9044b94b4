/*
 * Holds what every shared map has in common: its name, the attributes parsed from that name, and
 * its listeners. Subclasses make a change themselves and then call fireEvent, or fireDestroy on
 * teardown, to tell the listeners in the order they were added. The listeners sit in a
 * CopyOnWriteArrayList, so each fire loop walks a snapshot, and a listener added or a list cleared
 * during the loop does not disturb it.
 */
package jet.server.cluster.blocks;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import jet.server.log.ServiceLogger;

/**
 * Name, type and listeners of a shared map. A failing listener is logged and the others are
 * still told.
 */
abstract class AbstractClusterMap implements ClusterMap
{
    final String name;
    /**
     * Parsed once, in the constructor, from the name alone; subclasses read it through getMapAttr.
     */
    private final MapAttr mapAttr;
    private List listeners = new CopyOnWriteArrayList();

    AbstractClusterMap(String name)
    {
        this.name = name;
        this.mapAttr = MapAttr.parseMapAttr(name);
    }

    public String getName()
    {
        return name;
    }

    MapAttr getMapAttr()
    {
        return mapAttr;
    }

    public void addListener(MapListener listener)
    {
        // A listener already present, as judged by equals, is not added again, so it is told only
        // once per change.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    void removeAllListeners()
    {
        listeners.clear();
    }

    public String toString()
    {
        return getClass().getSimpleName() + "[" + name + "]";
    }

    /**
     * Maps a command to its callback. For PUT_ALL the entries travel in value, and for RETAIN_ALL
     * the kept keys do, with keyset always true. Commands with no callback here, such as GET, fall
     * to default and tell no one.
     */
    void fireEvent(MapCmd cmd, int origin, Object key, Object value, Object oldValue, MapFlags flags)
    {
        for (Iterator it = listeners.iterator(); it.hasNext();)
        {
            MapListener l = (MapListener) it.next();
            try
            {
                switch (cmd)
                {
                    case PUT:
                        l.afterPut(name, origin, key, value, oldValue, flags);
                        break;
                    case PUT_IF_ABSENT:
                        l.afterPutIfAbsent(name, origin, key, value, oldValue, flags);
                        break;
                    case PUT_ALL:
                        l.afterPutAll(name, origin, (Map) value, flags);
                        break;
                    case REMOVE:
                        l.afterRemove(name, origin, key, oldValue, flags);
                        break;
                    case RETAIN_ALL:
                        l.afterRetainAll(name, origin, (Collection) value, true, flags);
                        break;
                    case CLEAR:
                        l.afterClear(name, origin, flags);
                        break;
                    default:
                        break;
                }
            }
            catch (Throwable t)
            {
                // Catching Throwable for each listener lets the loop go on to the rest, and the
                // caller that made the change never sees the listener's failure.
                ServiceLogger.logError(t);
            }
        }
    }

    /**
     * ClusterMapLocalImpl.destroy calls this before removeAllListeners, so each listener still
     * gets this last call.
     */
    void fireDestroy(int origin)
    {
        for (Iterator it = listeners.iterator(); it.hasNext();)
        {
            try
            {
                ((MapListener) it.next()).afterDestroy(name, origin);
            }
            catch (Throwable t)
            {
                ServiceLogger.logError(t);
            }
        }
    }
}
