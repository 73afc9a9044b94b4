/*
 * Routes map traffic on the CLUSTER_MAP topic. Each outgoing MapEvent is wrapped in a JRMessage
 * flagged FLAG_MAP_EVENT and either sent to one member as a request or cast to a list of members.
 * Each incoming one is stamped with its sender and handed to the ClusterMapImpl for its name,
 * which getMap finds or creates. View changes and state checks are passed on to every map held
 * here, and beforeClose drops them all.
 */
package jet.server.cluster.blocks;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import jet.server.api.cluster.ClusterException;
import jet.server.cluster.core.JRMessage;
import jet.server.cluster.core.JRView;
import jet.server.cluster.core.Topic;
import jet.server.cluster.core.Transceiver;
import jet.server.log.ServiceLogger;

/**
 * Carries the map events of the CLUSTER_MAP topic and holds the cluster maps of this member by
 * name. A map that another member talks about is made here on first use.
 */
class ClusterMapTransceiver extends Transceiver
{
    private static final int FLAG_MAP_EVENT = 1;

    /**
     * Guarded by the class lock that getInstance holds.
     */
    private static ClusterMapTransceiver instance;

    private final ConcurrentHashMap maps = new ConcurrentHashMap();

    private ClusterMapTransceiver()
    {
        super(Topic.CLUSTER_MAP);
    }

    /**
     * A new transceiver once the channel that held the last one has shut down.
     */
    static synchronized ClusterMapTransceiver getInstance()
    {
        if (instance == null || !instance.hasConnected())
            instance = new ClusterMapTransceiver();
        return instance;
    }

    /**
     * The map is registered before it reads the other members, so requests about it that arrive
     * meanwhile find it.
     */
    ClusterMap getMap(String mapName) throws ClusterException
    {
        ClusterMapImpl map = (ClusterMapImpl) maps.get(mapName);
        if (map != null)
            return map;
        ClusterMapImpl created = new ClusterMapImpl(this, mapName);
        // Settles a race between two threads creating the same map. Only the thread whose map was
        // stored runs init; the other returns the stored one, which may still be syncing.
        map = (ClusterMapImpl) maps.putIfAbsent(mapName, created);
        if (map != null)
            return map;
        boolean initialised = false;
        try
        {
            created.init();
            initialised = true;
        }
        finally
        {
            // If init throws, the map is removed only while it is still the one stored. The
            // ClusterException then goes on to the caller.
            if (!initialised)
                maps.remove(mapName, created);
        }
        return created;
    }

    Object mapRequest(int node, MapEvent event) throws ClusterException
    {
        return sendRequest(node, new JRMessage(FLAG_MAP_EVENT, event), 0);
    }

    void castEvent(List /* Integer */destIds, MapEvent event) throws ClusterException
    {
        castMessage(destIds, new JRMessage(FLAG_MAP_EVENT, event));
    }

    public void handleMessage(JRMessage message)
    {
        MapEvent event = (MapEvent) message.getObject();
        // Must be set before the map sees the event. ClusterMapImpl uses it to choose the origin
        // and to leave the sender out when it forwards the event.
        event.setSourceMember(message.getSource());
        try
        {
            ((ClusterMapImpl) getMap(event.getMapName())).handleEvent(event);
        }
        catch (Throwable t)
        {
            // Failures are logged rather than thrown, so a bad event for one map does not escape
            // handleMessage.
            ServiceLogger.logError(t);
        }
    }

    public Serializable handleRequest(JRMessage request)
    {
        MapEvent event = (MapEvent) request.getObject();
        event.setSourceMember(request.getSource());
        try
        {
            return (Serializable) ((ClusterMapImpl) getMap(event.getMapName())).handleRequest(event);
        }
        catch (ClusterException e)
        {
            // A map that getMap cannot create is answered with null. Runtime exceptions from the
            // map itself are not caught here.
            ServiceLogger.logError(e);
            return null;
        }
    }

    public void viewAccepted(JRView newView)
    {
        for (Iterator it = maps.values().iterator(); it.hasNext();)
        {
            ClusterMapImpl map = (ClusterMapImpl) it.next();
            try
            {
                // Caught for each map, so one failing map does not keep the others from seeing the
                // new view.
                map.viewAccepted(newView);
            }
            catch (Throwable t)
            {
                ServiceLogger.logError(t);
            }
        }
    }

    public void checkState()
    {
        // Unlike viewAccepted, there is no catch here, so an exception from one map's check ends
        // the loop.
        for (Iterator it = maps.values().iterator(); it.hasNext();)
            ((ClusterMapImpl) it.next()).checkState();
    }

    public void beforeClose()
    {
        // Once the maps are dropped, the next getMap creates and initialises each map anew.
        maps.clear();
    }
}
