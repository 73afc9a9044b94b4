/*
 * Runs two cluster members on loopback: member 1 in this JVM, set up by ClusterTestMember, and
 * member 2 in a child JVM started through OtherJvm with ClusterMemberMain. The child shares this
 * JVM's report home. It takes commands as lines on its input (get, put, quit), and the test reads
 * its answers by prefix (STARTED, VALUE, OK, BYE). Both members list both JGroups ports as initial
 * hosts, so either can find the other. Membership and map changes arrive asynchronously, so the
 * tests poll with deadlines instead of asserting at once.
 */
package jet.server.cluster.blocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jet.server.OtherJvm;
import jet.server.ServerEnv;
import jet.server.api.cluster.ClusterService;
import jet.server.api.cluster.ReportMember;
import jet.server.cluster.ClusterTestMember;
import jet.server.cluster.core.ClusterServer;
import jet.server.cluster.core.MemberService;
import jet.server.intf.jrs.ClusterListener;
import jet.server.jrc.JRBackupService;
import jet.server.jrc.JRClusterService;
import jet.server.jrc.JRMember;
import jet.server.jrserver.JRRptServer;
import jet.server.jrserver.http.JRHttpRptServer;

import org.junit.After;
import org.junit.Test;

/**
 * Two members on loopback: this JVM starts the cluster as ServerEnv does after the licence check,
 * a second JVM joins; both see one view and one shared map, and a member that leaves is taken
 * out of the view without being counted as crashed. When the admin server (the first member)
 * crashes, a backup server takes over.
 */
public class ClusterJoinTest
{
    private OtherJvm other;

    @After
    public void tearDown() throws Exception
    {
        // other stays null when a test fails before the child JVM is started.
        if (other != null)
            other.destroy();
        ClusterTestMember.tearDown();
    }

    private String nextLine(String prefix) throws InterruptedException
    {
        return other.nextLine(prefix);
    }

    private static void waitFor(String what, Set expected, MemberService ms) throws InterruptedException
    {
        // Polls every 100 ms for up to 60 s. Converting to a HashSet makes the comparison ignore
        // order and collection type, and the last assertion reports the set actually seen on
        // timeout.
        long end = System.currentTimeMillis() + 60000;
        while (!expected.equals(new HashSet(ms.getMembersIdSet())) && System.currentTimeMillis() < end)
            Thread.sleep(100);
        assertEquals(what, expected, new HashSet(ms.getMembersIdSet()));
    }

    private PrintWriter startOther(String hosts, int otherRmi, int otherJg) throws Exception
    {
        // Child arguments, in order: report home, member id 2, its RMI port, its JGroups port and
        // the host list.
        other = new OtherJvm(new String[0], ClusterMemberMain.class.getName(), new String[] { ClusterTestMember.home(),
                "2", String.valueOf(otherRmi), String.valueOf(otherJg), hosts });
        return other.input();
    }

    /*
     * Starts this member, then the second one, and waits until both are in the view.
     */
    private PrintWriter startTwo() throws Exception
    {
        // The child's ports are chosen fresh per test, while this member keeps the ports fixed
        // once per JVM.
        int otherRmi = ClusterTestMember.freePort();
        int otherJg = ClusterTestMember.freePort();
        String hosts = "127.0.0.1[" + ClusterTestMember.JGROUPS_PORT + "],127.0.0.1[" + otherJg + "]";
        ClusterTestMember.setUp(1, ClusterTestMember.RMI_PORT,
                ClusterTestMember.JGROUPS_PORT, hosts);
        ClusterServer.startup();
        // Started alone before the child, this member must be the coordinator.
        assertTrue(ClusterServer.getMemberService().isCoordinator());
        return startOther(hosts, otherRmi, otherJg);
    }

    /**
     * Turns ids into a set of Integer to compare with getMembersIdSet.
     */
    private static Set ids(int[] ids)
    {
        Set set = new HashSet();
        for (int i = 0; i < ids.length; i++)
            set.add(Integer.valueOf(ids[i]));
        return set;
    }

    @Test
    public void twoMembersShareOneViewAndOneMap() throws Exception
    {
        ClusterMap map = null;
        PrintWriter in = startTwo();
        MemberService ms = ClusterServer.getMemberService();
        map = ClusterMapTransceiver.getInstance().getMap(MapAttr.SERVER_PROPERTIES.name());
        // Put before the child joins, so reading it from the child proves that existing state
        // reaches a new member.
        map.put("fromA", "a");
        final List remote = new ArrayList();
        map.addListener(new MapListenerAdapter()
        {
            public void afterPut(String mapName, int origin, Object key, Object value, Object oldValue, MapFlags flags)
            {
                // Only events from the other member are kept, each as [key, value, oldValue].
                if (!isLocalEvent(origin))
                    remote.add(Arrays.asList(key, value, oldValue));
            }
        });

        // The child prints the member ids it sees once it has started.
        assertEquals("STARTED [1, 2]", nextLine("STARTED"));
        waitFor("one view on both members", ids(new int[] { 1, 2 }), ms);
        assertEquals(1, ms.getCoordinator().getID());

        // a value put before the second member joined reaches it, and its change reaches us
        in.println("get fromA");
        assertEquals("VALUE a", nextLine("VALUE"));
        in.println("put fromB b");
        nextLine("OK");
        // Waits up to 30 s for the remote put to show up here.
        long end = System.currentTimeMillis() + 30000;
        while (remote.isEmpty() && System.currentTimeMillis() < end)
            Thread.sleep(50);
        // Exactly one remote event is expected, and its old value is null because "fromB" was new.
        assertEquals(Arrays.asList(new Object[] { Arrays.asList(new Object[] { "fromB", "b", null }) }), remote);
        assertEquals("b", map.get("fromB"));

        // changes travel on after the put returns
        map.put("fromB", "a2");
        String seen = null;
        // Asks the child again every 100 ms, up to 100 times (about 10 s), until it reports the
        // new value.
        for (int i = 0; i < 100 && !"VALUE a2".equals(seen); i++)
        {
            Thread.sleep(100);
            in.println("get fromB");
            seen = nextLine("VALUE");
        }
        assertEquals("VALUE a2", seen);

        // a member that shuts down tells the others first: it leaves the view, not as crashed
        in.println("quit");
        nextLine("BYE");
        waitFor("the member that left", ids(new int[] { 1 }), ms);
        assertTrue(ms.getCrashedMembers().isEmpty());
    }

    @Test
    public void aMemberThatDiesIsConfirmedDeadAndCountedAsCrashed() throws Exception
    {
        startTwo();
        MemberService ms = ClusterServer.getMemberService();
        nextLine("STARTED");
        waitFor("one view on both members", ids(new int[] { 1, 2 }), ms);

        // Killing the process gives it no chance to leave, so it must end up in the crashed set.
        other.destroy();
        waitFor("the dead member", ids(new int[] { 1 }), ms);
        assertEquals(ids(new int[] { 2 }), ms.getCrashedMembers());
    }

    @Test
    public void theReportServersOfTheClusterLoseAMemberThatDies() throws Exception
    {
        startTwo();
        MemberService ms = ClusterServer.getMemberService();
        nextLine("STARTED");
        waitFor("one view on both members", ids(new int[] { 1, 2 }), ms);
        // as ServerEnv makes it once the cluster is up; JRRptServer adds its task manager
        JRClusterService cs = new JRClusterService(ClusterTestMember.LOOPBACK, ClusterTestMember.RMI_PORT, 0);
        final List removed = new Vector();
        // A Vector is used so the listener's adds and the test's reads go through synchronized
        // methods.
        cs.clusterTable.addClusterListener(new ClusterListener()
        {
            public void registeredMember(ReportMember member)
            {
            }

            public void removeMember(ReportMember member)
            {
                removed.add(Integer.valueOf(((JRMember) member).getID()));
            }
        });
        try
        {
            // Both members must be active before the kill, so the later count of 1 shows a real
            // removal.
            assertEquals(2, cs.getActiveMembers().length);
            other.destroy();
            long end = System.currentTimeMillis() + 60000;
            while (removed.isEmpty() && System.currentTimeMillis() < end)
                Thread.sleep(100);
            assertEquals(Arrays.asList(new Integer[] { Integer.valueOf(2) }), removed);
            assertEquals(1, cs.getActiveMembers().length);
            // the work then goes to the member left
            assertEquals(cs.getLocalMember(), cs.getMember());
        }
        finally
        {
            // Runs even when an assertion fails, so the service is quit in every case.
            cs.quit();
        }
    }
    @Test
    public void aBackupServerTakesOverFromTheAdminServerThatCrashed() throws Exception
    {
        int otherRmi = ClusterTestMember.freePort();
        int otherJg = ClusterTestMember.freePort();
        String hosts = "127.0.0.1[" + ClusterTestMember.JGROUPS_PORT + "],127.0.0.1[" + otherJg + "]";
        // the admin server: the first member, in its own JVM; this member joins it
        startOther(hosts, otherRmi, otherJg);
        nextLine("STARTED");
        ClusterTestMember.setUp(1, ClusterTestMember.RMI_PORT, ClusterTestMember.JGROUPS_PORT, hosts);
        ClusterServer.startup();
        MemberService ms = ClusterServer.getMemberService();
        waitFor("one view on both members", ids(new int[] { 1, 2 }), ms);
        final JRClusterService cs = new JRClusterService(ClusterTestMember.LOOPBACK, ClusterTestMember.RMI_PORT, 1);
        // The child joined first, so the admin member is id 2.
        assertEquals(2, ((JRMember) cs.getAdminMember()).getID());
        // this member is a backup server, as ServerEnv and JRRptServer.init make one; its report
        // server records the take-over
        final LinkedBlockingQueue promoted = new LinkedBlockingQueue();
        // The anonymous subclass wires the report server to this test's cluster service. It
        // replaces the rebuild of the shared memory node with a record of whether the admin crash
        // was already seen at that moment.
        JRRptServer backup = new JRHttpRptServer()
        {
            public ClusterService getClusterService()
            {
                return cs;
            }

            public synchronized void rebuildShareMemoryNode()
            {
                promoted.add(Boolean.valueOf(cs.isAdminServerCrashed()));
            }
        };
        // backupService is a static field, so it is exported and cleared again in finally to keep
        // it out of other tests.
        ServerEnv.backupService = new JRBackupService(true);
        try
        {
            ServerEnv.backupService.setRptServer(backup);
            assertFalse(cs.isAdminServerCrashed());
            other.destroy();
            // poll waits up to 60 s and returns null on timeout, which fails here; TRUE means the
            // crash was known when the take-over ran.
            assertEquals(Boolean.TRUE, promoted.poll(60, TimeUnit.SECONDS));
            // After the take-over this JVM's member, id 1, is the admin member.
            assertEquals(1, ((JRMember) cs.getAdminMember()).getID());
        }
        finally
        {
            UnicastRemoteObject.unexportObject(ServerEnv.backupService, true);
            ServerEnv.backupService = null;
            cs.quit();
        }
    }
}
