/*
 * Tracks the cluster's current membership view for the local node and relays membership events to
 * registered listeners. A view is installed through updateView, which also derives the set of
 * crashed IDs and marks the view ready. Until a view is ready, getView and every query built on it
 * poll every 50 ms. Each event callback (viewAccepted, connected, suspect, beforeShutdown,
 * afterShutdown) fans out to the listener list. afterShutdown ends by calling close, after which
 * many public methods return early with null, false or nothing.
 */
package jet.server.cluster.core;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import jet.server.api.cluster.ClusterException;
import jet.server.jrc.JRMember;
import jet.server.jrc.JRReportMember;
import jet.server.log.ServiceLogger;

/**
 * 
 * 成员视图服务实现类
 * 
 */

class JRMemberService implements MemberService, MemberListener
{
    private JRMember localMember;
    private JRChannel channel;

    /**
     * Copy-on-write list, so a listener can be added or removed while a notification loop runs;
     * each loop walks a snapshot of the list. close sets it to null.
     */
    private List /* MemberListener */listeners;
    private JRView view;
    /**
     * Volatile so that a thread polling in getView sees the value set by updateView or
     * setViewReady.
     */
    private volatile boolean viewReady;
    private boolean closed;

    /**
     * IDs reported through addConnectedId. updateView drops those that appear in the new view, and
     * any left over are kept out of crashedIds.
     */
    private Set /* Integer */connectedIds = new HashSet();
    /**
     * Replaced by a new set on each updateView and never modified in place.
     */
    private Set /* Integer */crashedIds = new HashSet();

    public JRMemberService(JRMember localMember, JRChannel channel)
    {
        this.localMember = localMember;
        this.channel = channel;

        this.listeners = new CopyOnWriteArrayList();
    }

    boolean isViewReady()
    {
        return viewReady;
    }

    private boolean isClosed()
    {
        return closed;
    }

    /**
     * Idempotent: once closed is set, the guarded methods return early. The listener list is
     * emptied and then dropped, so no further notification reaches a listener.
     */
    void close()
    {
        if (isClosed())
            return;
        closed = true;

        listeners.clear();
        listeners = null;
        localMember = null;
        view = null;
    }

    /**
     * Setting false makes later getView calls block again until a view is marked ready.
     */
    void setViewReady(boolean viewReady)
    {
        this.viewReady = viewReady;
    }

    JRView getCurrentView()
    {
        return view;
    }

    /**
     * Example: old view {1,2,3}, new view {1,3,4}, connectedIds {4,5}. connectedIds becomes {5},
     * the departed set is {2}, and removing {5} from it leaves crashedIds {2}. The view is stored
     * before viewReady is set, so threads released from getView find it.
     */
    void updateView(JRView newView)
    {
        JRView oldView = getCurrentView();

        view = newView;
        connectedIds.removeAll(view.getMembersIdSet());

        Set ids = JRView.minus(oldView, view);
        ids.removeAll(connectedIds);
        crashedIds = ids;

        viewReady = true;
        // Logs the coordinator flag, the view ID and member IDs, the joined IDs (new minus old),
        // the departed IDs (old minus new) and the crashed IDs.
        ServiceLogger.logDebug(4650047, new Object[] { Boolean.valueOf(newView.isCoordinator()),
                newView.getViewId(), newView.getMembersIdSet(),
                JRView.minus(newView, oldView),
                JRView.minus(oldView, newView),
                crashedIds }, 4);
        ServiceLogger.logDebug("MemberService:: oldView=" + oldView);
        ServiceLogger.logDebug("MemberService:: newView=" + newView);
    }

    void addConnectedId(Integer id)
    {
        if (id != null)
            connectedIds.add(id);
    }

    Set getConnectedIds()
    {
        // Unmodifiable view over the live set, so later addConnectedId and updateView changes show
        // through it.
        return Collections.unmodifiableSet(connectedIds);
    }

    /**
     * Copies each member's pending-report count from the core transceiver's map, keyed by member
     * ID, onto the view's member objects. Members with no entry keep their value. The cast throws
     * ClassCastException for any member that is not a JRReportMember.
     */
    private void restorePenddingReports(JRView v)
    {
        if (v == null)
            return;
        for (Iterator iter = v.getMembers().iterator(); iter.hasNext();)
        {
            JRMember member = (JRMember) iter.next();
            Integer penddingReports = ((Integer) channel.getCoreTransceiver().getPenddingReportsMap()
                    .get(Integer.valueOf(member.getID())));
            if (penddingReports != null)
                ((JRReportMember) member).setPenddingReports(penddingReports);
        }
    }

    /**
     * Updates the instance held in the current view; does nothing when no view is installed yet or
     * the ID is absent.
     */
    void setMemberPenddingReports(int id, int penddingReports)
    {
        JRView v = getCurrentView();
        if (v != null)
        {
            JRReportMember member = (JRReportMember) v.getMemberById(id);
            if (member != null)
                member.setPenddingReports(penddingReports);
        }
    }

    /**
     * Listeners receive the view this service last stored through updateView, not the argument. A
     * listener that throws is logged and the remaining listeners are still notified.
     */
    public void viewAccepted(JRView newView)
    {
        if (isClosed())
            return;

        JRView view = getCurrentView();
        for (Iterator iter = listeners.iterator(); iter.hasNext();)
        {
            MemberListener listener = (MemberListener) iter.next();
            try
            {
                ServiceLogger.logDebug("MemberService:: notifyView: listener=" + listener);
                listener.viewAccepted(view);
            }
            catch (Throwable t)
            {
                ServiceLogger.logError(t);
            }
        }
    }

    /**
     * Blocks in getView until a view is ready, so pending-report counts are restored on its
     * members before listeners run. Unlike the other callbacks, a listener's exception is not
     * caught here: it stops notification of later listeners and propagates to the caller.
     */
    public void connected(JRMember member) throws ClusterException
    {
        if (isClosed())
            return;

        getView(); // wait until the view is ready
        restorePenddingReports(view);
        for (Iterator iter = listeners.iterator(); iter.hasNext();)
        {
            MemberListener listener = (MemberListener) iter.next();
            ServiceLogger.logDebug("MemberService:: notifyConnected: listener=" + listener);
            listener.connected(member);
        }
    }

    public void suspect(JRMember member)
    {
        if (isClosed())
            return;

        // Resolves the suspect to the instance held in the current view by ID, blocking until a
        // view is ready. Listeners get null when the ID is not in the view.
        JRMember m = getView().getMemberById(member.getID());
        ServiceLogger.logDebug(4650048, m, 4);
        for (Iterator iter = listeners.iterator(); iter.hasNext();)
        {
            MemberListener listener = (MemberListener) iter.next();
            try
            {
                listener.suspect(m);
            }
            catch (Throwable t)
            {
                ServiceLogger.logError(t);
            }
        }
    }

    public void beforeShutdown()
    {
        if (isClosed())
            return;

        for (Iterator iter = listeners.iterator(); iter.hasNext();)
        {
            MemberListener listener = (MemberListener) iter.next();
            try
            {
                ServiceLogger.logDebug("MemberService:: NotifyBeforeShutdown: listener="
                        + listener);
                listener.beforeShutdown();
            }
            catch (Throwable t)
            {
                ServiceLogger.logError(t);
            }
        }
    }

    public void afterShutdown()
    {
        if (isClosed())
            return;

        for (Iterator iter = listeners.iterator(); iter.hasNext();)
        {
            MemberListener listener = (MemberListener) iter.next();
            try
            {
                ServiceLogger.logDebug("MemberService:: NotifyAfterShutdown: listener="
                        + listener);
                listener.afterShutdown();
            }
            catch (Throwable t)
            {
                ServiceLogger.logError(t);
            }
        }
        // Closes only after every listener has seen afterShutdown.
        close();
    }

    public boolean addMemberListener(MemberListener listener)
    {
        if (isClosed())
            return false;
        // Duplicates by equals are rejected, so a listener is notified once per event.
        if (listeners.contains(listener))
            return false;
        ServiceLogger.logDebug("MemberService:: addMemberListener: listener=" + listener);
        return listeners.add(listener);
    }

    public boolean removeMemberListener(MemberListener listener)
    {
        if (isClosed())
            return false;
        ServiceLogger.logDebug("MemberService:: removeMemberListener: listener=" + listener);
        return listeners.remove(listener);
    }

    public JRMember getLocalMember()
    {
        return localMember;
    }

    public JRMember getCoordinator()
    {
        return getView().getCoordinator();
    }

    public boolean isCoordinator()
    {
        return getView().isCoordinator();
    }

    public JRMember getMemberById(int id)
    {
        if (isClosed())
            return null;
        return getView().getMemberById(id);
    }

    public List /* JRMember */getMembers()
    {
        if (isClosed())
            return null;
        return getView().getMembers();
    }

    /**
     * Wraps the set current at call time. updateView later installs a new set, so an earlier
     * result keeps showing the old crashed IDs.
     */
    public Set /* Integer */getCrashedMembers()
    {
        return Collections.unmodifiableSet(crashedIds);
    }

    public Set /* Integer */getMembersIdSet()
    {
        if (isClosed())
            return null;
        return getView().getMembersIdSet();
    }

    /**
     * Polls viewReady every 50 ms with no timeout. An interrupt is logged and the wait continues;
     * since Thread.sleep clears the interrupt status when it throws, the interruption is not kept
     * for the caller.
     */
    public JRView getView()
    {
        if (!isViewReady())
        {
            long t = System.currentTimeMillis();
            ServiceLogger.logDebug("MemberService:: waitting view ready...");
            while (!isViewReady())
                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException e)
                {
                    ServiceLogger.logError(e);
                }
            ServiceLogger.logDebug("MemberService:: view is ready: waited time="
                    + (System.currentTimeMillis() - t));
        }

        return getCurrentView();
    }

    /**
     * Records the count on the local member, then sends it to the share-memory nodes of the
     * current view through the core transceiver. A ClusterException from sending is logged, and
     * the local value stays updated.
     */
    public void setPenddingReports(int penddingReports)
    {
        if (isClosed())
            return;
        try
        {
            ((JRReportMember) localMember).setPenddingReports(penddingReports);
            channel.getCoreTransceiver().notifyPenddingReportsChanged(
                    getCurrentView().getShareMemoryIds(), penddingReports);
        }
        catch (ClusterException e)
        {
            ServiceLogger.logError(e);
        }
    }

    public JRMember getDefaultShareMemoryNode()
    {
        if (isClosed())
            return null;
        return getView().getDefaultShareMemoryNode();
    }

    public boolean isShareMemoryNode()
    {
        if (isClosed())
            return false;
        return getView().isLocalShareMemoryNode();
    }

    public JRMember[] getShareMemoryNodes()
    {
        if (isClosed())
            return null;
        // Copies the share-memory nodes into a new array, so callers cannot change the view's
        // list.
        return (JRMember[]) getView().getShareMemoryNodes().toArray(new JRMember[0]);
    }

    public List getShareMemoryIds()
    {
        return getView().getShareMemoryIds();
    }
}
