package jet.server.jrc;

import jet.server.api.cluster.LoadBalancer;
import jet.server.api.cluster.Member;
import jet.server.api.cluster.ReportMember;

/**
 * Takes the active members in turn; the local member when there is none.
 */
public class JRRoundLoadBalancer implements LoadBalancer {

	private JRClusterService clusterService;

	private int next = 0;

	public JRRoundLoadBalancer(JRClusterService clusterService) {
		this.clusterService = clusterService;
	}

	public synchronized Member selectMember(Member localMember, Member[] members) {
		if (members == null || members.length == 0)
			return localMember;
		for (int tried = 0; tried < members.length; tried++) {
			Member m = members[next++ % members.length];
			if (next >= members.length)
				next = 0;
			if (m instanceof ReportMember && clusterService.isActiveMember((ReportMember) m))
				return m;
		}
		return localMember;
	}
}
