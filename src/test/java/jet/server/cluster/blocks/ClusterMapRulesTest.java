/*
 * Feeds a ClusterMapImpl on a single started member with MapEvents built as if member 2 or 7 had
 * sent them, through handleEvent. Results are read with get and from the events a listener
 * records. Each MapKeyTag carries the key, the sending member and a cluster time. Changes are
 * stamped minutes before or after ClusterEnv.getClusterTime(), so their order is fixed whatever
 * the real delay. Member 1 is started alone before each test, and the cluster is shut down after
 * it.
 */
package jet.server.cluster.blocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jet.server.cluster.ClusterEnv;
import jet.server.cluster.ClusterTestMember;
import jet.server.cluster.core.ClusterServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Rules of a cluster map on one started member, fed with changes as another member sends them:
 * the newest change of a key wins, a removal stays as a tombstone that beats older puts, and an
 * entry whose last modifier has left is dropped when the map checks its directory.
 */
public class ClusterMapRulesTest
{
    /**
     * JUnit builds a new instance for each test, so every test starts with an empty list.
     */
    private final List events = new ArrayList();

    @Before
    public void setUp() throws Exception
    {
        ClusterTestMember.setUp(1, ClusterTestMember.RMI_PORT,
                ClusterTestMember.JGROUPS_PORT, "127.0.0.1[" + ClusterTestMember.JGROUPS_PORT + "]");
        ClusterServer.startup();
    }

    @After
    public void tearDown() throws Exception
    {
        ClusterTestMember.tearDown();
    }

    private ClusterMapImpl map(MapAttr attr) throws Exception
    {
        ClusterMapImpl map = (ClusterMapImpl) ClusterMapTransceiver.getInstance().getMap(attr.name());
        // Records every applied put and removal as [kind, origin, key, value or old value];
        // changes the map ignores leave no entry.
        map.addListener(new MapListenerAdapter()
        {
            public void afterPut(String mapName, int origin, Object key, Object value, Object oldValue, MapFlags flags)
            {
                events.add(Arrays.asList("put", Integer.valueOf(origin), key, value));
            }

            public void afterRemove(String mapName, int origin, Object key, Object oldValue, MapFlags flags)
            {
                events.add(Arrays.asList("remove", Integer.valueOf(origin), key, oldValue));
            }
        });
        return map;
    }

    private static void fromMember(ClusterMapImpl map, int member, long time, MapCmd cmd, String key, String value)
    {
        // A removal carries no value, so a null value selects the constructor without one.
        MapEvent event = value == null
                ? new MapEvent(map.getName(), cmd, new MapKeyTag(key, member, time, null))
                : new MapEvent(map.getName(), cmd, new MapKeyTag(key, member, time, null), value);
        // Marks the event as sent by that member, so the listener sees it with a remote origin.
        event.setSourceMember(member);
        map.handleEvent(event);
    }

    @Test
    public void newestChangeWinsAndRemovalsStayAsTombstones() throws Exception
    {
        ClusterMapImpl map = map(MapAttr.SERVER_PROPERTIES);
        long now = ClusterEnv.getClusterTime();
        map.put("k", "local");
        // Stamped a minute before the local put, this remote put loses, and the value stays
        // "local".
        fromMember(map, 2, now - 60000, MapCmd.PUT, "k", "older");
        assertEquals("local", map.get("k"));

        // A removal stamped a minute ahead beats the local value and stays as a tombstone.
        fromMember(map, 2, now + 60000, MapCmd.REMOVE, "k", null);
        assertNull(map.get("k"));
        // This put is newer than the local value but 30 s older than the tombstone, so it is
        // dropped.
        fromMember(map, 2, now + 30000, MapCmd.PUT, "k", "before-the-removal");
        assertNull(map.get("k"));
        // Stamped after the tombstone, this put takes effect.
        fromMember(map, 2, now + 90000, MapCmd.PUT, "k", "newest");
        assertEquals("newest", map.get("k"));

        // Only the three changes that took effect appear; the two losing puts leave no event.
        assertEquals(Arrays.asList(
                Arrays.asList("put", Integer.valueOf(MapListener.ORIGIN_LOCAL), "k", "local"),
                Arrays.asList("remove", Integer.valueOf(MapListener.ORIGIN_REMOTE), "k", "local"),
                Arrays.asList("put", Integer.valueOf(MapListener.ORIGIN_REMOTE), "k", "newest")), events);
    }

    @Test
    public void aRemovalArrivingBeforeItsOlderPutStillWins() throws Exception
    {
        ClusterMapImpl map = map(MapAttr.SERVER_PROPERTIES);
        long now = ClusterEnv.getClusterTime();
        // The tombstone arrives first with no value before it, yet still beats the put that is
        // older.
        fromMember(map, 2, now + 60000, MapCmd.REMOVE, "k", null);
        fromMember(map, 2, now + 30000, MapCmd.PUT, "k", "before-the-removal");
        assertNull(map.get("k"));
    }

    @Test
    public void entriesOfALeftModifierAreDroppedOnTheNextCheck() throws Exception
    {
        ClusterMapImpl map = map(MapAttr.JROndemandReportRecord);
        long now = ClusterEnv.getClusterTime();
        fromMember(map, 7, now, MapCmd.PUT, "r7", "of member 7");
        map.put("r1", "of member 1");
        // Cleared so that only the events of the directory check are compared.
        events.clear();

        // The view holds only member 1, so the entry last modified by member 7 is removed, while
        // member 1's entry stays.
        map.viewAccepted(ClusterServer.getMemberService().getView());
        assertNull(map.get("r7"));
        assertEquals("of member 1", map.get("r1"));
        assertEquals(Arrays.asList(new Object[] {
                Arrays.asList("remove", Integer.valueOf(MapListener.ORIGIN_REMOTE), "r7", "of member 7") }), events);
    }
}
