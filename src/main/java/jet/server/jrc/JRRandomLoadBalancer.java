package jet.server.jrc;

import java.util.Random;
import java.util.Vector;

import jet.server.api.cluster.LoadBalancer;
import jet.server.api.cluster.Member;
import jet.server.api.cluster.ReportMember;

/**
 * Picks one of the active members at random; the local member when there is none.
 */
public class JRRandomLoadBalancer implements LoadBalancer {

	private JRClusterService clusterService;

	private Random random = new Random();

	public JRRandomLoadBalancer(JRClusterService clusterService) {
		this.clusterService = clusterService;
	}

	public Member selectMember(Member localMember, Member[] members) {
		Vector active = new Vector();
		for (int i = 0; members != null && i < members.length; i++) {
			// Only active report members are candidates; the local member is chosen only when none
			// is active, whether or not it is in members.
			if (members[i] instanceof ReportMember
					&& clusterService.isActiveMember((ReportMember) members[i]))
				active.addElement(members[i]);
		}
		if (active.isEmpty())
			return localMember;
		// The list is not empty here, so the bound of nextInt is positive.
		return (Member) active.elementAt(random.nextInt(active.size()));
	}
}
