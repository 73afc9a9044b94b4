package jet.server.jrc;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;

import jet.server.api.cluster.ReportMember;
import jet.server.cluster.core.JRView;
import jet.server.cluster.core.MemberListener;
import jet.server.cluster.core.MemberService;
import jet.server.intf.jrs.ClusterListener;
import jet.server.log.ServiceLogger;

/**
 * The report servers of the cluster as the member service sees them. Each new view of the cluster
 * is compared with the last: the cluster listeners are told of each server that joined and each
 * that left (or is suspected to have left).
 */
public class JRMemberTable implements MemberListener {

	private MemberService memberService;

	private Vector listeners = new Vector();

	private Vector members = new Vector();

	public JRMemberTable(MemberService memberService) throws RemoteException {
		this.memberService = memberService;
		// Seeds the known members before listening, so the first view reports only changes since
		// construction.
		members.addAll(memberService.getMembers());
		memberService.addMemberListener(this);
	}

	public void addClusterListener(ClusterListener listener) {
		if (!listeners.contains(listener))
			listeners.addElement(listener);
	}

	/**
	 * Stops following the member service.
	 */
	public void close() {
		memberService.removeMemberListener(this);
		listeners.removeAllElements();
	}

	/**
	 * Joins are reported before leaves.
	 */
	public synchronized void viewAccepted(JRView view) {
		List now = view.getMembers();
		for (int i = 0; i < now.size(); i++) {
			JRMember m = (JRMember) now.get(i);
			if (!members.contains(m))
				registered(m);
		}
		// A copy, because removed() takes members out of the vector while the loop walks it.
		Vector old = new Vector(members);
		for (int i = 0; i < old.size(); i++) {
			JRMember m = (JRMember) old.elementAt(i);
			if (!now.contains(m))
				removed(m);
		}
	}

	public synchronized void connected(JRMember member) {
		// Only a change is reported, so a member is announced once until it is removed again;
		// members match by ID.
		if (!members.contains(member))
			registered(member);
	}

	public synchronized void suspect(JRMember member) {
		if (members.contains(member))
			removed(member);
	}

	public void beforeShutdown() {
	}

	public void afterShutdown() {
	}

	private void registered(JRMember member) {
		members.addElement(member);
		// A member that is no ReportMember is tracked but never reported to the listeners.
		if (!(member instanceof ReportMember))
			return;
		for (int i = 0; i < listeners.size(); i++) {
			// A failing listener is logged and does not keep the others from being told.
			try {
				((ClusterListener) listeners.elementAt(i)).registeredMember((ReportMember) member);
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
	}

	private void removed(JRMember member) {
		members.removeElement(member);
		if (!(member instanceof ReportMember))
			return;
		for (int i = 0; i < listeners.size(); i++) {
			try {
				((ClusterListener) listeners.elementAt(i)).removeMember((ReportMember) member);
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
	}
}
