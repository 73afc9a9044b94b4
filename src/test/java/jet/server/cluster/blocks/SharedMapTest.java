/*
 * Tests the maps MapFactory hands out on one server. The fixture starts and MapFactory's memory is
 * cleared around every test, so no map or listener carries over. A Recorder listener turns each
 * callback into a list, and each test compares the whole history with the expected sequence of
 * puts, removes, retains and destroys. Realm map naming, read-only views and the way
 * ClusterInitLocker gives the first initialisation to one caller are checked as well.
 */
package jet.server.cluster.blocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jet.server.ReportHomeFixture;
import jet.server.cluster.util.ClusterInitLocker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The shared maps of a single server, as MapFactory hands them to the services: without a
 * cluster licence every map is a local one and each change is told to its listeners as local.
 */
public class SharedMapTest
{
    /**
     * Records each listener callback as a list of its arguments, in call order, so assertEquals
     * can compare complete histories. A put keeps isLocalEvent(origin) as a Boolean and a remove
     * keeps its user flags.
     */
    static class Recorder extends MapListenerAdapter
    {
        final List events = new ArrayList();

        public void afterPut(String mapName, int origin, Object key, Object value, Object oldValue, MapFlags flags)
        {
            events.add(Arrays.asList("put", mapName, Boolean.valueOf(isLocalEvent(origin)), key, value, oldValue));
        }

        public void afterRemove(String mapName, int origin, Object key, Object oldValue, MapFlags flags)
        {
            events.add(Arrays.asList("remove", key, oldValue, Arrays.asList(MapFlags.getUserFlags(flags))));
        }

        public void afterRetainAll(String mapName, int origin, java.util.Collection keys, boolean keyset, MapFlags flags)
        {
            events.add(Arrays.asList("retain", new ArrayList(keys)));
        }

        public void afterDestroy(String mapName, int origin)
        {
            events.add(Arrays.asList("destroy", mapName));
        }
    }

    @Before
    public void setUp() throws Exception
    {
        // the settings of a single server, as the fixture's report home loads them
        ReportHomeFixture.start();
        // Clearing here as well as in tearDown drops any map left by an earlier test in the same
        // JVM.
        MapFactory.clearMem();
    }

    @After
    public void tearDown()
    {
        MapFactory.clearMem();
    }

    @Test
    public void sharedMapTellsItsListeners() throws Exception
    {
        ClusterMap map = MapFactory.getMap(MapAttr.SERVER_PROPERTIES);
        Recorder rec = new Recorder();
        map.addListener(rec);

        // every service asking for the same type gets the same map
        MapFactory.getMap(MapAttr.SERVER_PROPERTIES).put("server.autocache.enabled", "false");
        // The put through the second lookup already stored false, so this put returns false as the
        // old value. Both puts reach rec, which is only attached to map, so the two lookups gave
        // one instance.
        assertEquals("false", map.put("server.autocache.enabled", "true"));
        assertEquals("true", map.get("server.autocache.enabled"));
        assertEquals("SERVER_PROPERTIES", map.getName());

        // isLocalEvent is true for both events. The first put had no earlier value, hence its
        // trailing null.
        assertEquals(Arrays.asList(
                Arrays.asList("put", "SERVER_PROPERTIES", Boolean.TRUE, "server.autocache.enabled", "false", null),
                Arrays.asList("put", "SERVER_PROPERTIES", Boolean.TRUE, "server.autocache.enabled", "true", "false")),
                rec.events);
    }

    @Test
    public void removeRetainAndDestroyReachListenersOnlyWhenSomethingChanged() throws Exception
    {
        ClusterMap map = MapFactory.getMap(MapAttr.JROndemandReportRecord);
        Recorder rec = new Recorder();
        map.addListener(rec);
        map.put("a", "1");
        map.put("b", "2");
        // The setup puts are cleared so that only the events of the steps below are compared.
        rec.events.clear();

        // Removing an absent key returns null and, as the expected list shows, sends no event.
        assertNull(map.remove("missing", MapFlags.create(Boolean.TRUE)));
        // The flags carry the user value TRUE and a forced destination 3; only the user value
        // appears in the recorded remove event.
        assertEquals("1", map.remove("a", MapFlags.create(Boolean.TRUE).forceDests(new int[] { 3 })));
        // Retaining b, the only key left, changes nothing, returns false and records nothing. Once
        // c is added, retaining c drops b, returns true and records one retain event holding the
        // kept keys.
        assertFalse(map.retainAll(Arrays.asList(new Object[] { "b" })));
        map.put("c", "3");
        assertTrue(map.retainAll(Arrays.asList(new Object[] { "c" })));
        assertEquals(1, map.size());
        // clearMem destroys the map, and the listener sees this as a destroy event with the map
        // name. The next getMap gives an empty map.
        MapFactory.clearMem();

        assertEquals(Arrays.asList(
                Arrays.asList("remove", "a", "1", Arrays.asList(new Object[] { Boolean.TRUE })),
                Arrays.asList("put", "JROndemandReportRecord", Boolean.TRUE, "c", "3", null),
                Arrays.asList("retain", Arrays.asList(new Object[] { "c" })),
                Arrays.asList("destroy", "JROndemandReportRecord")),
                rec.events);
        assertTrue(MapFactory.getMap(MapAttr.JROndemandReportRecord).isEmpty());
    }

    @Test
    public void realmMapsAreSeparateAndIgnoreTheRealmCase() throws Exception
    {
        ClusterMap r1 = MapFactory.getMapForRealm("Realm1", MapAttr.PROFILE_MANAGER);
        // The realm name is folded to lower case. Realm1 and realm1 give the same map, named
        // PROFILE_MANAGER@realm1, and makeRealmMapName with REALM1 builds that same name.
        assertSame(r1, MapFactory.getMapForRealm("realm1", MapAttr.PROFILE_MANAGER));
        assertEquals("PROFILE_MANAGER@realm1", r1.getName());
        assertEquals(MapFactory.makeRealmMapName("PROFILE_MANAGER", "REALM1"), r1.getName());
        // The map without a realm and the map of another realm are distinct instances.
        assertNotSame(r1, MapFactory.getMap(MapAttr.PROFILE_MANAGER));
        assertNotSame(r1, MapFactory.getMapForRealm("realm2", MapAttr.PROFILE_MANAGER));
    }

    @Test(expected = UnsupportedOperationException.class)
    public void viewsAreReadOnly() throws Exception
    {
        // The put succeeds. The test passes only if removing through the keySet view throws
        // UnsupportedOperationException.
        ClusterMap map = MapFactory.getMap(MapAttr.flagsMap);
        map.put("k", "v");
        map.keySet().remove("k");
    }

    @Test
    public void initLockerHandsTheInitToOneCallerAndMakesTheOthersWait() throws Exception
    {
        // The first caller for a name gets false and so becomes the one to initialise it. Any
        // later caller blocks until setInited or cancelInit.
        assertFalse(ClusterInitLocker.hasInited("jet.Test"));
        final Boolean[] other = new Boolean[1];
        Thread t = new Thread()
        {
            public void run()
            {
                try
                {
                    other[0] = Boolean.valueOf(ClusterInitLocker.hasInited("jet.Test"));
                }
                catch (Exception e)
                {
                    // A null result makes the final assertEquals fail, so an exception in the
                    // waiting thread cannot go unnoticed.
                    other[0] = null;
                }
            }
        };
        t.start();
        // join(700) returns while the thread is still blocked in hasInited. After setInited, the
        // waiting caller returns true.
        t.join(700);
        assertTrue("the second caller waits while the first one fills", t.isAlive());
        ClusterInitLocker.setInited("jet.Test");
        t.join(5000);
        assertEquals(Boolean.TRUE, other[0]);

        // a cancelled init is handed out again
        assertFalse(ClusterInitLocker.hasInited("jet.Other"));
        // After cancelInit, the next caller gets false again and becomes the initialiser.
        ClusterInitLocker.cancelInit("jet.Other");
        assertFalse(ClusterInitLocker.hasInited("jet.Other"));
    }
}
