/*
 * Carries cluster messages between members as RMI calls: startup exports a local JRMITransport
 * under the name "RMITransport" in this member's registry, and peers' transports are looked up
 * under the same name and cached by member id. Sends and requests go to one destination or loop
 * over a list of ids, skipping the local member. A transport failure reports the destination to
 * the membership listener as a suspect. verifyView re-checks members that a proposed view would
 * drop; when this member has no view yet, it measures the clock offset to the coordinator and
 * starts an hourly resynchronizing thread that runs while the shared started flag stays set.
 */
package jet.server.cluster.rmi;

import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import jet.ReportEnv;
import jet.cs.CSUtil;
import jet.server.api.cluster.ClusterException;
import jet.server.cluster.ClusterEnv;
import jet.server.cluster.core.ChannelAdapter;
import jet.server.cluster.core.JRMessage;
import jet.server.cluster.core.JRView;
import jet.server.cluster.core.MemberService;
import jet.server.cluster.core.MembershipListener;
import jet.server.cluster.core.MessageReceiver;
import jet.server.cluster.core.Response;
import jet.server.jrc.JRMember;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.util.ServerUtil;

/*
 * cluster channel based on JRMI call
 */
public class JRMIChannel implements ChannelAdapter {

	private JRMember member;
	private MessageReceiver receiver;
	private MembershipListener membershipListener;
	private MemberService memberService;
	/**
	 * Cache of remote transports keyed by Integer member id, filled lazily by getTransport and
	 * emptied at each verifyView so that peers are looked up again for the new membership.
	 */
	private Map transports;
	private JRMITransport localTransport;
	
	/**
	 * started gates startup and the time-sync loop; closed makes cleanup run only once.
	 */
	private boolean started, closed;

	public JRMIChannel(JRMember member, MessageReceiver receiver, 
			MembershipListener membershipListener, MemberService memberService) {
		this.member = member;
		this.receiver = receiver;
		this.membershipListener = membershipListener;
		this.memberService = memberService;
		transports = new ConcurrentHashMap();
	}

	private boolean isStarted() {
		return started;
	}

	private boolean isClosed() {
		return closed;
	}
	
	/**
	 * Does nothing once started. started is set only after the registry is initialised on this
	 * member's port and the local transport is registered, so a failed attempt leaves the channel
	 * not started.
	 */
	public void startup() throws ClusterException {
		if (isStarted())
			return;

		try {
			if (!RemoteObjectFactory.init(
					CSUtil.parseInt(member.getPort()), ReportEnv.homePath))
				throw new ClusterException("RMIChannel: init rmi failed, please check previous error.");
			localTransport = new JRMITransport(receiver);
			RemoteObjectFactory.register("RMITransport", localTransport);
			started = true;
		} catch (RemoteException e) {
			throw new ClusterException(e);
		}
	}

	/**
	 * cleanup runs in the finally block, so it happens even when the channel was never started;
	 * clearing started also ends the time-sync thread after its current sleep.
	 */
	public void shutdown() throws ClusterException {
		try {
			if (!isStarted())
				return;
			
			started = false;
		} finally {
			cleanup();
		}
	}
	
	/**
	 * Guarded by closed so it runs once; afterwards transports and the collaborators are null, so
	 * the channel is not usable again.
	 */
	private void cleanup() {
		if (isClosed())
			return;

		started = false;
		closed = true;
		
		transports.clear();
		transports = null;
		receiver = null;
		membershipListener = null;
		memberService = null;
		localTransport = null;
	}
	
	/**
	 * Returns the cached stub for a member id, or looks up the peer's "RMITransport" object at its
	 * host and parsed port and caches it. An id unknown to the member service raises
	 * ClusterException before any network call.
	 */
	private RMITransport getTransport(int memberid) throws MalformedURLException, RemoteException, NotBoundException, ClusterException {
		RMITransport transport = (RMITransport)transports.get(memberid);
		if (transport == null) {
			JRMember m = memberService.getMemberById(memberid);
			if (m == null) {
				throw new ClusterException("RMIChannel:: dest member not exists: " + memberid);
			}
			transport = (RMITransport)RemoteObjectFactory.getRemoteObject(
					m.getHost(), CSUtil.parseInt(m.getPort()), "RMITransport");
			transports.put(memberid, transport);
		}
		return transport;
	}
	
	/**
	 * A ClusterException, such as an unknown member or one raised on the remote side, passes
	 * through unchanged; any other failure, for example an RMI connection error, is logged,
	 * reported as a suspect and then wrapped.
	 */
	private void sendTo(int to, JRMessage msg) throws ClusterException {
		try {
			getTransport(to).message(msg);
		} catch(ClusterException e) {
			throw e;
		} catch(Throwable e) {
			ServiceLogger.logDebug(4650081, new Object[] {
					new Integer(to), "message", msg }, 4);
			membershipListener.suspect(memberService.getMemberById(to));
			throw new ClusterException(e);
		}
	}
	
	/**
	 * Same error handling as sendTo, but returns the remote handler's reply.
	 */
	private Object requestTo(int to, JRMessage msg) throws ClusterException {
		try {
			return getTransport(to).request(msg);
		} catch(ClusterException e) {
			throw e;
		} catch(Throwable e) {
			ServiceLogger.logDebug(4650081, new Object[] {
					new Integer(to), "request", msg }, 4);
			membershipListener.suspect(memberService.getMemberById(to));
			throw new ClusterException(e);
		}
	}
	
	/**
	 * check target member's connection, and measure the time difference between
	 * target and local and also check the call speed.
	 * 
	 * @param target
	 * @return {timeDiff, callSpeed}
	 * @throws MalformedURLException
	 * @throws RemoteException
	 * @throws NotBoundException
	 * @throws ClusterException
	 */
	private long[] measureTimeDiff(JRMember target) throws MalformedURLException,
			RemoteException, NotBoundException, ClusterException {
	
		// Uses a cached stub when present; a freshly looked-up one is not stored, so probing a
		// member leaves the cache unchanged.
		RMITransport transport = (RMITransport)transports.get(target.getID());
		if (transport == null) {
			transport = (RMITransport)RemoteObjectFactory.getRemoteObject(
					target.getHost(), CSUtil.parseInt(target.getPort()), "RMITransport");
		}
		long startTime = System.currentTimeMillis();
		long targetTime = transport.checkConnection(member.getID(), startTime);
		long elapsedTime = System.currentTimeMillis() - startTime;
		// The remote clock is taken as read halfway through the round trip. Example: start 1000,
		// elapsed 40, target time 1520 gives 1520 - (1000 + 20) = 500 ms.
		long timeDiff = targetTime - (startTime + elapsedTime / 2);
		try {
			// A target on a local address shares this clock, so its offset is forced to 0; an
			// unresolvable host keeps the measured value.
			if (ServerUtil.isLocalAddress(target.getHost())) timeDiff = 0;
		} catch(UnknownHostException e) {
			ServiceLogger.logError(e);
		}
		// elapsedTime is the round-trip time, which the synchronizer uses to reject slow
		// measurements.
		return new long[] { timeDiff, elapsedTime };
	}

	
	public void castMessage(JRMessage msg) throws ClusterException {
		// Broadcasts to every member id the member service knows, through a copied list.
		castMessage(new ArrayList(memberService.getMembersIdSet()), msg);
	}

	/**
	 * dests holds Integer member ids. A failure for one destination is logged and the loop goes
	 * on, so delivery errors do not reach the caller.
	 */
	public void castMessage(List dests, JRMessage msg) throws ClusterException {
		Iterator it = dests.iterator();
		while(it.hasNext()) {
			int destid = ((Integer)it.next()).intValue();
			if (destid == member.getID()) continue;// skip itself
			try {
				sendTo(destid, msg);
			} catch(ClusterException e) {
				ServiceLogger.logError(e);
			}
		}
	}
	
	public List castRequest(JRMessage msg, long timeout) throws ClusterException {
		return castRequest(new ArrayList(memberService.getMembersIdSet()), msg, timeout);
	}

	/**
	 * Asks each non-local destination in turn and returns one Response per asked member, in list
	 * order, holding either the reply or the ClusterException raised for it.
	 */
	public List castRequest(List dests, JRMessage msg, long timeout) throws ClusterException {
		List rspList = new ArrayList();
		Iterator it = dests.iterator();
		while(it.hasNext()) {
			int destid = ((Integer)it.next()).intValue();
			if (destid == member.getID()) continue;// skip itself
			try {
				Object rsp = requestTo(destid, msg);
				rspList.add(new Response(destid, rsp));
			} catch(ClusterException e) {
				rspList.add(new Response(destid, e));
				ServiceLogger.logError(e);
			}
		}
		
		return rspList;
	}
	
	/**
	 * Only the first non-local destination is sent a request, and its reply is the result; every
	 * later one gets a plain message. count rises before the request, so if that request fails the
	 * result stays null and no other member is asked.
	 */
	public Object castRequestAndReturnFirstResult(List dests, JRMessage msg, 
			boolean noBackup, long timeout) throws ClusterException {
		
		Object result = null;
		int count = 0;
		Iterator it = dests.iterator();
		while(it.hasNext()) {
			int destid = ((Integer)it.next()).intValue();
			if (destid == member.getID())
				continue;
			try {
				if (count == 0) {
					count ++;
					result = requestTo(destid, msg);
				} else {
					sendTo(destid, msg);
				}
			} catch(ClusterException e) {
				ServiceLogger.logError(e);
			}
		}
		return result;
	}

	/**
	 * Errors propagate to the caller, unlike in the cast methods.
	 */
	public void sendMessage(JRMessage msg) throws ClusterException {
		sendTo(msg.getDest(), msg);
	}

	public Object sendRequest(JRMessage msg, long timeout) throws ClusterException {
		return requestTo(msg.getDest(), msg);
	}

	/**
	 * Builds the view this member accepts from a proposal. The transport cache is dropped first so
	 * that every later call looks peers up again.
	 */
	public JRView verifyView(JRView current, Set suspectMembers, JRView proposal) throws ClusterException {
		long startTime = System.currentTimeMillis();
		
		transports.clear();// drop cached transports
		
		List proposalMembers = new ArrayList(proposal.getMembers());// copy
		boolean isMergeView = proposal.isMergeView();
		if (current != null) {
			// removed holds the ids in current but not in proposal; suspected members are taken
			// out, so they are not probed and stay out of the view.
			Set removed = JRView.minus(current, proposal);
			// removed members minus suspected members
			if (suspectMembers != null)
				removed.removeAll(suspectMembers);
			if (removed.size() > 0) {
				ServiceLogger.logDebug("RMIChannel:: verifyView: confirm removed members...");
				Set deadMembers = new HashSet();
				Iterator it = removed.iterator();
				while (it.hasNext()) {
					int k = ((Integer)it.next()).intValue();
					JRMember rm = current.getMemberById(k);
					try {
						ServiceLogger.logDebug("RMIChannel:: checkConnection: " + rm);
						measureTimeDiff(rm);
						// A removed member that still answers is put back into the new view. After
						// the loop, removed holds only such restored ids and deadMembers holds the
						// unreachable ones.
						proposalMembers.add(rm);// health stayed, restore it
					} catch(Throwable e) {
						deadMembers.add(k);
						// Removed through the iterator, so the walk goes on to the next member.
						it.remove();
						ServiceLogger.logError(e, 3);
						ServiceLogger.logDebug("RMIChannel:: dead member: " + rm);
					}
				}// end of while
				
				ServiceLogger.logDebug(4650082, 
						new Object[] { deadMembers, removed }, 4);
			}
		} else {
			// With no current view, the offset to the coordinator is measured once, stored as the
			// cluster time difference, and a daemon thread keeps it updated. An unreachable
			// coordinator makes the view fail.
			JRMember coordinator = proposal.getCoordinator();
			if (!coordinator.equals(member)) {
				try {
					long[] o = measureTimeDiff(coordinator);
					ClusterEnv.setClusterTimeDiff(o[0]);
					new ClusterTimeSynchronizer().start();//check time and update
				} catch(Exception e) {
					ServiceLogger.logError(e);
					throw new ClusterException(e);
				}
			}
		}

		String viewId = proposal.getViewId();
		JRView newView = new JRView(current, 
				member, viewId, proposalMembers, isMergeView);
		
		ServiceLogger.logDebug("RMIChannel:: verifyView" +
				" elapsed=" + (System.currentTimeMillis() - startTime) + 
				", verifiedView=" + newView);

		// filter proposal
		if (!isMergeView && newView.equals(current)) {
			ServiceLogger.logDebug("RMIChannel:: viewAccepted: view not change: " + newView);
			return current;
		}
		
		return newView;
	}
	
	/**
	 * Runs while started: it sleeps an hour and then, unless this member is the coordinator,
	 * remeasures the offset. The offset is applied only if the round trip took under 1000 ms,
	 * because the midpoint estimate can be off by up to half the round trip. An interrupt ends the
	 * thread only when the channel is stopped; otherwise the check runs early.
	 */
	class ClusterTimeSynchronizer extends Thread {
		
		ClusterTimeSynchronizer() {
			setDaemon(true);
		}

		public void run() {
			while(started) {//hourly synchronize
				try {
					Thread.sleep(60 * 60 * 1000);
				} catch (InterruptedException e) {//break
					if (!started)
						break;
				}
			
				try {
					// continue returns to the loop head, so the coordinator just sleeps again.
					if (member.equals(memberService.getCoordinator()))
						continue;
					
					long[] o = measureTimeDiff(memberService.getCoordinator());
					if (o[1] < 1000)
						ClusterEnv.setClusterTimeDiff(o[0]);
				} catch(Throwable e) {
					ServiceLogger.logError(e);
				}
			}
		}
	}
}
