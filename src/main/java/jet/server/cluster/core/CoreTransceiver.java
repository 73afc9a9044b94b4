/*
 * Handles the internal CORE topic: shutdown notices, per-member pending report counts,
 * share-memory announcements, and two requests answered by the coordinator. Outgoing messages go
 * through the owning JRChannel. Incoming ones arrive from JRChannel.handleMessage and
 * handleRequest, which run CORE traffic here on the caller's thread. pendingReports is fed by
 * local updates, peer broadcasts and a one-time bulk fetch from the coordinator.
 */
package jet.server.cluster.core;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jet.server.api.cluster.ClusterException;
import jet.server.jrc.JRMember;
import jet.server.log.ServiceLogger;

class CoreTransceiver {

	/**
	 * These flag values name the CORE operations, and the senders and both switch statements must
	 * agree on them.
	 */
	private final int FLAG_SHUTDOWN = 1;
	private final int FLAG_PENDING_REPORTS = 2;
	private final int FLAG_PENDING_REPORTS_REQUEST = 3;
	private final int FLAG_HISTORY_VIEW_REQUEST = 4;
	private final int FLAG_SHARE_MEMORY = 5;

	private JRChannel channel;
	/**
	 * Maps member id to pending report count, including this member's own entry; requesters are
	 * sent the whole map.
	 */
	private ConcurrentHashMap pendingReports = new ConcurrentHashMap();
	private boolean pendingReportsLoaded = false;

	public CoreTransceiver(JRChannel channel) {
		this.channel = channel;
	}

	public void notifyShutdown() throws ClusterException {
		JRMessage msg = new JRMessage(FLAG_SHUTDOWN, null);
		msg.setTopic(Topic.CORE);
		msg.setSource(channel.getLocalMember().getID());
		msg.setDest(-1);
		channel.castMessage(msg);
	}

	public void notifyPenddingReportsChanged(List destList, int countReports) throws ClusterException {
		int localId = channel.getLocalMember().getID();
		// put returns the previous count, so a first call (null) or a changed value broadcasts,
		// while reporting 3 after 3 sends nothing.
		Integer oldCount = (Integer) pendingReports.put(localId, countReports);
		if (oldCount != null && oldCount.intValue() == countReports) {
			// ignore for same value.
			return;
		}
		JRMessage msg = new JRMessage(FLAG_PENDING_REPORTS, countReports);
		msg.setTopic(Topic.CORE);
		msg.setSource(localId);
		msg.setDest(-1);
		channel.castMessage(destList, msg);
	}

	public void handleMessage(JRMessage msg) {
		switch (msg.getFlag()) {
			case FLAG_SHUTDOWN :
				// Records the sender's id in the member service; processView later passes that set
				// to view verification as suspects.
				channel.getMemberService().addConnectedId(Integer.valueOf(msg.getSource()));
				break;
			case FLAG_PENDING_REPORTS :
				pendingReports.put(msg.getSource(), (Integer) msg.getObject());
				channel.getMemberService().setMemberPenddingReports(msg.getSource(), ((Integer) msg.getObject()).intValue());
				break;
			case FLAG_SHARE_MEMORY :
				channel.getMemberService().getCurrentView().addShareMemoryNode((JRMember) msg.getObject());
				break;
		}
	}

	public Serializable handleRequest(JRMessage msg) {
		switch (msg.getFlag()) {
			case FLAG_PENDING_REPORTS_REQUEST :
				return pendingReports;
			case FLAG_HISTORY_VIEW_REQUEST :
				return channel.getMemberService().getCurrentView();
		}
		return null;
	}

	public Map getPenddingReportsMap() {
		// Loaded once: the coordinator already holds every count and others fetch from it. A
		// ClusterException leaves the flag unset so the next call retries, while a null reply
		// still counts as loaded.
		if (pendingReportsLoaded) {
			return pendingReports;
		}
		if (channel.getMemberService().isCoordinator()) {
			pendingReportsLoaded = true;
			return pendingReports;
		}
		JRMessage msg = new JRMessage(FLAG_PENDING_REPORTS_REQUEST, null);
		msg.setTopic(Topic.CORE);
		msg.setSource(channel.getLocalMember().getID());
		msg.setDest(-1);
		try {
			Map map = (Map) channel.sendRequest(msg, 0);
			pendingReportsLoaded = true;
			if (map != null) {
				pendingReports.putAll(map);
			}
		} catch (ClusterException e) {
			ServiceLogger.logError(e);
		}
		return pendingReports;
	}

	public JRView getHistoryView() {
		JRMessage msg = new JRMessage(FLAG_HISTORY_VIEW_REQUEST, null);
		msg.setTopic(Topic.CORE);
		msg.setSource(channel.getLocalMember().getID());
		msg.setDest(-1);
		JRView view = null;
		try {
			view = (JRView) channel.sendRequest(msg, 0);
		} catch (ClusterException e) {
			ServiceLogger.logError(e);
		}
		// Null when the request failed or when this member is the coordinator, because sendRequest
		// returns null then.
		return view;
	}

	public void notifyIamShareMemory() {
		JRMessage msg = new JRMessage(FLAG_SHARE_MEMORY, channel.getLocalMember());
		msg.setTopic(Topic.CORE);
		msg.setSource(channel.getLocalMember().getID());
		msg.setDest(-1);
		try {
			channel.castMessage(msg);
		} catch (ClusterException e) {
			ServiceLogger.logError(e);
		}
	}
}
