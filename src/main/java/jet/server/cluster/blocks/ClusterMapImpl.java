package jet.server.cluster.blocks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import jet.server.api.cluster.ClusterException;
import jet.server.cluster.ClusterEnv;
import jet.server.cluster.ClusterRuntimeException;
import jet.server.cluster.core.JRView;
import jet.server.log.ServiceLogger;

/**
 * A map shared by the members of the cluster. Its resource nodes (every member for an ALL_NODES
 * map, the share-memory nodes for a SHARE_NODES map) keep the data; any other member reads and
 * writes through one of them. A change is made where it starts, or on the resource node asked,
 * and then sent to every other member, whose listeners are told of it as a remote change. The
 * Directory keeps each key's last change, so an older change never overwrites a newer one and a
 * member that joins or merges takes the newest entries from the others.
 */
class ClusterMapImpl extends AbstractClusterMap
{
    final ClusterMapTransceiver transceiver;
    private final ConcurrentHashMap backMap = new ConcurrentHashMap();
    private final Directory directory;
    /**
     * Whether this member kept the data at the last init or view. It is compared with the current
     * answer to see the member start or stop keeping it.
     */
    private boolean resourceNode;

    ClusterMapImpl(ClusterMapTransceiver transceiver, String name)
    {
        super(name);
        this.transceiver = transceiver;
        this.directory = new Directory(this);
    }

    Map getBackMap()
    {
        return backMap;
    }

    /**
     * Asked again on each call, because the share-memory nodes can change from one view to the
     * next.
     */
    boolean isResourceNode()
    {
        if (getMapAttr().distributePolicy() == MapAttr.DistributePolicy.ALL_NODES)
            return true;
        return transceiver.getMemberService().isShareMemoryNode();
    }

    /**
     * A new list each call, so the caller may change it.
     */
    List getResourceNodes()
    {
        if (getMapAttr().distributePolicy() == MapAttr.DistributePolicy.ALL_NODES)
            return new ArrayList(transceiver.getMembersIdSet());
        return new ArrayList(transceiver.getMemberService().getShareMemoryIds());
    }

    private int localId()
    {
        return transceiver.getLocalMember().getID();
    }

    void init() throws ClusterException
    {
        resourceNode = isResourceNode();
        sync();
    }

    /*
     * A resource node takes the data of the others: through the Directory on the next access, or,
     * for a map without verification, at once from one other resource node.
     */
    private void sync() throws ClusterException
    {
        if (!isResourceNode())
            return;
        if (getMapAttr().verifyPolicy() != MapAttr.VerifyPolicy.NO_VERIFY)
        {
            directory.setReady(false);
            return;
        }
        // The list is a fresh copy, so removing this member from it leaves the transceiver's set
        // alone.
        List others = getResourceNodes();
        // Removes by Integer value; remove(int) would remove by index instead.
        others.remove(Integer.valueOf(localId()));
        if (others.isEmpty())
            return;
        // Only one other node is asked. A null answer leaves the back map as it was.
        Map all = (Map) transceiver.mapRequest(((Integer) others.get(0)).intValue(),
                new MapEvent(name, MapCmd.GET_ALL, null));
        if (all != null)
            backMap.putAll(all);
    }

    void viewAccepted(JRView view) throws ClusterException
    {
        boolean nowResource = isResourceNode();
        // Syncs when this member has just become a resource node, on a merge view, and on every
        // view under LAST_MODIFIER_ALIVE.
        if (nowResource && (!resourceNode || view.isMergeView()
                || getMapAttr().verifyPolicy() == MapAttr.VerifyPolicy.LAST_MODIFIER_ALIVE))
            sync();
        // A member that stops keeping the data drops it and its Directory; from then on it reads
        // and writes through a resource node.
        if (!nowResource && resourceNode)
        {
            backMap.clear();
            directory.destroy();
        }
        resourceNode = nowResource;
    }

    void checkState()
    {
        directory.checkDirectory();
    }

    /*
     * The resource node that serves a member that keeps no data: the default share-memory node
     * when it is one, else the first other resource node.
     */
    private int resourceNodeToAsk()
    {
        List nodes = getResourceNodes();
        nodes.remove(Integer.valueOf(localId()));
        // Thrown when this member is the only one listed or no member keeps the data. Map callers
        // then get an unchecked exception.
        if (nodes.isEmpty())
            throw new ClusterRuntimeException("No member keeps the map " + name);
        Integer dflt = Integer.valueOf(transceiver.getMemberService().getDefaultShareMemoryNode().getID());
        return nodes.contains(dflt) ? dflt.intValue() : ((Integer) nodes.get(0)).intValue();
    }

    private Object request(int node, MapEvent event)
    {
        try
        {
            return transceiver.mapRequest(node, event);
        }
        catch (ClusterException e)
        {
            ServiceLogger.logError(e);
            // Map methods cannot throw ClusterException, so the failure is logged and rethrown
            // unchecked.
            throw new ClusterRuntimeException("Cluster map " + name + ": " + event.getCmd() + " failed: " + e);
        }
    }

    private Map readAll()
    {
        if (isResourceNode())
        {
            // Lets the Directory bring the data up to date first; the live back map is then
            // returned, not a copy.
            directory.mapGetAll();
            return backMap;
        }
        Map all = (Map) request(resourceNodeToAsk(), new MapEvent(name, MapCmd.GET_ALL, null));
        // A null answer reads as an empty map.
        return all == null ? new HashMap() : all;
    }

    public Object get(Object key)
    {
        if (isResourceNode())
        {
            directory.mapGet(key);
            return backMap.get(key);
        }
        return request(resourceNodeToAsk(), new MapEvent(name, MapCmd.GET, null, key));
    }

    public int size()
    {
        return readAll().size();
    }

    public boolean isEmpty()
    {
        return readAll().isEmpty();
    }

    public boolean containsKey(Object key)
    {
        // put never stores null, so a null from get means the key is absent.
        return get(key) != null;
    }

    public boolean containsValue(Object value)
    {
        return readAll().containsValue(value);
    }

    public Set keySet()
    {
        return Collections.unmodifiableSet(readAll().keySet());
    }

    public Collection values()
    {
        return Collections.unmodifiableCollection(readAll().values());
    }

    public Set entrySet()
    {
        return Collections.unmodifiableSet(readAll().entrySet());
    }

    private MapKeyTag newKeyTag(Object key, MapFlags flags)
    {
        // The tag orders this change against others by cluster time, with the local member ID as
        // tie-break.
        return new MapKeyTag(key, localId(), ClusterEnv.getClusterTime(), flags);
    }

    public Object put(Object key, Object value)
    {
        // Null is refused here because a null result means "absent" throughout, and the back map
        // cannot hold it.
        if (key == null || value == null)
            throw new NullPointerException();
        return write(new MapEvent(name, MapCmd.PUT, newKeyTag(key, null), value));
    }

    /**
     * One member decides for the whole cluster whether the key was absent: the coordinator when
     * it keeps the map, else the first resource node.
     */
    public Object putIfAbsent(Object key, Object value)
    {
        if (key == null || value == null)
            throw new NullPointerException();
        MapEvent event = new MapEvent(name, MapCmd.PUT_IF_ABSENT, newKeyTag(key, null), value);
        List nodes = getResourceNodes();
        int coordinator = transceiver.getCoordinator().getID();
        // Every member picks the same arbiter from the same view, so only one of them decides for
        // a key.
        int arbiter = nodes.contains(Integer.valueOf(coordinator)) ? coordinator : ((Integer) nodes.get(0)).intValue();
        // Deciding here applies the change and sends it on in one step.
        if (arbiter == localId())
            return apply(event, true);
        Object old = request(arbiter, event);
        // A non-null answer means the key was already there: nothing changed and no listener is
        // told.
        if (old == null)
        {
            // the arbiter sent the change to the others, not back here
            if (isStoring(event))
                apply(event, false);
            else
                notifyOnly(event, MapListener.ORIGIN_LOCAL);
        }
        return old;
    }

    public void putAll(Map m)
    {
        // The entries are copied, so later changes to the caller's map do not alter the event. The
        // tag has no key because it covers them all.
        write(new MapEvent(name, MapCmd.PUT_ALL, newKeyTag(null, null), new HashMap(m)));
    }

    public Object remove(Object key)
    {
        return remove(key, null);
    }

    public Object remove(Object key, MapFlags flags)
    {
        return write(new MapEvent(name, MapCmd.REMOVE, newKeyTag(key, flags)));
    }

    public boolean retainAll(Collection keys)
    {
        Boolean changed = (Boolean) write(new MapEvent(name, MapCmd.RETAIN_ALL, newKeyTag(null, null), new ArrayList(keys)));
        // A null result, as from a failed remote request, counts as "nothing changed".
        return changed != null && changed.booleanValue();
    }

    public void clear()
    {
        write(new MapEvent(name, MapCmd.CLEAR, newKeyTag(null, null)));
    }

    /*
     * A member that keeps the data changes it here and sends the change on; any other member has a
     * resource node do both, then tells its own listeners.
     */
    private Object write(MapEvent event)
    {
        if (isStoring(event))
            return apply(event, true);
        Object result = request(resourceNodeToAsk(), event);
        // Stored on the event so notifyOnly can give the listeners the value the resource node
        // replaced.
        event.setResult(result);
        notifyOnly(event, MapListener.ORIGIN_LOCAL);
        return result;
    }

    /*
     * A resource node keeps every change; forced destinations keep it too.
     */
    private boolean isStoring(MapEvent event)
    {
        if (isResourceNode())
            return true;
        // Either the key tag or its flags may be null, and then nothing is forced.
        int[] dests = event.getKeyTag() == null || event.getKeyTag().getFlags() == null ? null
                : event.getKeyTag().getFlags().getForceDests();
        if (dests != null)
            for (int i = 0; i < dests.length; i++)
                if (dests[i] == localId())
                    return true;
        return false;
    }

    /*
     * A change sent by another member: kept here, or only told to the listeners.
     */
    void handleEvent(MapEvent event)
    {
        if (isStoring(event))
            apply(event, false);
        else
            notifyOnly(event, MapListener.ORIGIN_REMOTE);
    }

    Object handleRequest(MapEvent event)
    {
        switch (event.getCmd())
        {
            case GET:
                directory.mapGet(event.getArg());
                return backMap.get(event.getArg());
            case GET_ALL:
                directory.mapGetAll();
                // A copy, so the reply is a snapshot and is not changed while it is sent.
                return new HashMap(backMap);
            case DIR_GET_STATE:
            case DIR_CMP_AND_GET_LATEST:
                return directory.handleMapDirCommand(event);
            default:
                // a member that keeps no data asked this resource node to make the change
                return apply(event, true);
        }
    }

    /*
     * Callbacks of the Directory, which replays the newest entries of other members; they are not
     * sent on.
     */
    Object doPut(MapEvent event)
    {
        return apply(event, false);
    }

    Object doRemove(MapEvent event)
    {
        return apply(event, false);
    }

    private int origin(MapEvent event)
    {
        // An event with source -1 that is marked to forward counts as made here; every other event
        // counts as remote.
        return event.getSourceMember() == -1 && event.isForwardEvent()
                ? MapListener.ORIGIN_LOCAL : MapListener.ORIGIN_REMOTE;
    }

    /*
     * A change older than the one the Directory holds for its key is dropped.
     */
    private boolean isStale(MapKeyTag keyTag)
    {
        MapKeyTag current = directory.getKeyTag(keyTag.getKey());
        // A key with no recorded tag is never stale. An equal tag is not stale either, so the same
        // change may apply twice.
        return current != null && keyTag.compareTo(current) < 0;
    }

    /*
     * Makes the change in the back map, records it in the Directory, tells the listeners and, if
     * forward, sends it to every member but this one and the one it came from.
     */
    private Object apply(MapEvent event, boolean forward)
    {
        MapKeyTag keyTag = event.getKeyTag();
        MapFlags flags = keyTag.getFlags();
        int origin = origin(event);
        Object result;
        switch (event.getCmd())
        {
            case PUT:
            {
                if (isStale(keyTag))
                    return backMap.get(keyTag.getKey());
                Object value = event.getArg();
                result = backMap.put(keyTag.getKey(), value);
                directory.mapPut(keyTag);
                event.setResult(result);
                fireEvent(MapCmd.PUT, origin, keyTag.getKey(), value, result, flags);
                break;
            }
            case PUT_IF_ABSENT:
            {
                Object value = event.getArg();
                if (forward)
                {
                    // this member decides: an existing value stays and nothing is sent
                    result = backMap.putIfAbsent(keyTag.getKey(), value);
                    if (result != null)
                        return result;
                }
                else
                {
                    // Replay of a decision the arbiter made: the value is written over whatever is
                    // here, unless a newer change is already recorded.
                    if (isStale(keyTag))
                        return backMap.get(keyTag.getKey());
                    result = backMap.put(keyTag.getKey(), value);
                }
                directory.mapPut(keyTag);
                event.setResult(result);
                fireEvent(MapCmd.PUT_IF_ABSENT, origin, keyTag.getKey(), value, result, flags);
                break;
            }
            case PUT_ALL:
            {
                Map entries = (Map) event.getArg();
                // PUT_ALL is not checked for staleness; the Directory records every key with this
                // one tag.
                backMap.putAll(entries);
                directory.mapPutAll(keyTag, entries);
                result = null;
                fireEvent(MapCmd.PUT_ALL, origin, null, entries, null, flags);
                break;
            }
            case REMOVE:
            {
                // A stale remove removes nothing and reports no old value.
                if (isStale(keyTag))
                    return null;
                result = backMap.remove(keyTag.getKey());
                event.setResult(result);
                directory.mapRemove(keyTag);
                // Listeners are told only when the key was there, but the Directory records the
                // removal either way.
                if (result != null)
                {
                    fireEvent(MapCmd.REMOVE, origin, keyTag.getKey(), null, result, flags);
                }
                break;
            }
            case RETAIN_ALL:
            {
                Collection keys = (Collection) event.getArg();
                // Removing through the key set view removes the entries from the back map.
                boolean changed = backMap.keySet().retainAll(keys);
                directory.mapRetainAll(keyTag, keys);
                result = Boolean.valueOf(changed);
                event.setResult(result);
                if (changed)
                    fireEvent(MapCmd.RETAIN_ALL, origin, null, keys, null, flags);
                break;
            }
            case CLEAR:
            {
                backMap.clear();
                directory.mapClear(keyTag);
                result = null;
                fireEvent(MapCmd.CLEAR, origin, null, null, null, flags);
                break;
            }
            // Other commands, such as reads and Directory commands, change nothing and are not
            // sent on.
            default:
                return null;
        }
        // Sent on only when this member made the change or was asked to make it, and the event
        // itself allows forwarding.
        if (forward && event.isForwardEvent())
            forward(event);
        return result;
    }

    /*
     * Tells the listeners of a member that keeps no data, with the replaced value the resource
     * node found.
     */
    private void notifyOnly(MapEvent event, int origin)
    {
        MapKeyTag keyTag = event.getKeyTag();
        MapFlags flags = keyTag.getFlags();
        switch (event.getCmd())
        {
            case PUT:
            case PUT_IF_ABSENT:
                fireEvent(event.getCmd(), origin, keyTag.getKey(), event.getArg(), event.getResult(), flags);
                break;
            case PUT_ALL:
                fireEvent(MapCmd.PUT_ALL, origin, null, event.getArg(), null, flags);
                break;
            case REMOVE:
                if (event.getResult() != null)
                    fireEvent(MapCmd.REMOVE, origin, keyTag.getKey(), null, event.getResult(), flags);
                break;
            case RETAIN_ALL:
                if (Boolean.TRUE.equals(event.getResult()))
                    fireEvent(MapCmd.RETAIN_ALL, origin, null, event.getArg(), null, flags);
                break;
            case CLEAR:
                fireEvent(MapCmd.CLEAR, origin, null, null, null, flags);
                break;
            default:
                break;
        }
    }

    private void forward(MapEvent event)
    {
        List dests = new ArrayList(transceiver.getMembersIdSet());
        dests.remove(Integer.valueOf(localId()));
        // The member it came from already has the change.
        dests.remove(Integer.valueOf(event.getSourceMember()));
        if (dests.isEmpty())
            return;
        try
        {
            transceiver.castEvent(dests, event);
        }
        catch (ClusterException e)
        {
            // A failed send is only logged; the change stays made here.
            ServiceLogger.logError(e);
        }
    }
}
