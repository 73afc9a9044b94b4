/*
 * Keeps its entries in one ConcurrentHashMap. Each write makes the change and then calls fireEvent
 * with ORIGIN_LOCAL, while reads go straight to the map and tell no one. MapContainerLocalImpl
 * creates one of these per name and calls destroy when it tears itself down.
 */
package jet.server.cluster.blocks;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The shared map of a single server: the data stays in this JVM, and every change is told to the
 * listeners as a local one. Keys and values must not be null.
 */
class ClusterMapLocalImpl extends AbstractClusterMap
{
    private final ConcurrentHashMap map = new ConcurrentHashMap();

    ClusterMapLocalImpl(String name)
    {
        super(name);
    }

    public int size()
    {
        return map.size();
    }

    public boolean isEmpty()
    {
        return map.isEmpty();
    }

    public boolean containsKey(Object key)
    {
        return map.containsKey(key);
    }

    public boolean containsValue(Object value)
    {
        return map.containsValue(value);
    }

    public Object get(Object key)
    {
        return map.get(key);
    }

    public Object put(Object key, Object value)
    {
        // ConcurrentHashMap throws NullPointerException on a null key or value, and it does so
        // before any listener is told.
        Object old = map.put(key, value);
        fireEvent(MapCmd.PUT, MapListener.ORIGIN_LOCAL, key, value, old, null);
        return old;
    }

    /**
     * Listeners are told only when the value was stored.
     */
    public Object putIfAbsent(Object key, Object value)
    {
        Object old = map.putIfAbsent(key, value);
        if (old == null)
            fireEvent(MapCmd.PUT_IF_ABSENT, MapListener.ORIGIN_LOCAL, key, value, null, null);
        return old;
    }

    public void putAll(Map m)
    {
        map.putAll(m);
        // The listeners get the caller's map m itself as the entries, and they are told even when
        // m is empty.
        fireEvent(MapCmd.PUT_ALL, MapListener.ORIGIN_LOCAL, null, m, null, null);
    }

    public Object remove(Object key)
    {
        return remove(key, null);
    }

    /**
     * Listeners are told only when the key was there.
     */
    public Object remove(Object key, MapFlags flags)
    {
        Object old = map.remove(key);
        if (old != null)
            fireEvent(MapCmd.REMOVE, MapListener.ORIGIN_LOCAL, key, null, old, flags);
        return old;
    }

    public boolean retainAll(Collection keys)
    {
        // Works on the live key set. With keys {a,b,c}, retaining [a] leaves {a}, sets changed to
        // true and fires. Retaining [a,b,c] returns false and fires nothing.
        boolean changed = map.keySet().retainAll(keys);
        if (changed)
            fireEvent(MapCmd.RETAIN_ALL, MapListener.ORIGIN_LOCAL, null, keys, null, null);
        return changed;
    }

    public void clear()
    {
        // Unlike remove, this fires even when the map was already empty.
        map.clear();
        fireEvent(MapCmd.CLEAR, MapListener.ORIGIN_LOCAL, null, null, null, null);
    }

    public Set keySet()
    {
        // The wrapper is a live read-only view, so it shows later changes to the map.
        return Collections.unmodifiableSet(map.keySet());
    }

    public Collection values()
    {
        return Collections.unmodifiableCollection(map.values());
    }

    public Set entrySet()
    {
        return Collections.unmodifiableSet(map.entrySet());
    }

    /**
     * Clears first, then tells the listeners, and only then drops them, so they receive
     * afterDestroy.
     */
    void destroy()
    {
        map.clear();
        fireDestroy(MapListener.ORIGIN_LOCAL);
        removeAllListeners();
    }
}
