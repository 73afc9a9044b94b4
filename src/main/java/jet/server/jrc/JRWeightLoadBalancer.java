package jet.server.jrc;

import jet.server.api.cluster.LoadBalancer;
import jet.server.api.cluster.Member;

/**
 * Weighs the members by the reports they can run at once: the member with the most room (reports
 * it can run less those pending) is taken; the local member when none has more.
 */
public class JRWeightLoadBalancer implements LoadBalancer {

	public Member selectMember(Member localMember, Member[] members) {
		Member best = localMember;
		int bestRoom = room(localMember);
		for (int i = 0; members != null && i < members.length; i++) {
			int r = room(members[i]);
			if (r > bestRoom) {
				best = members[i];
				bestRoom = r;
			}
		}
		return best;
	}

	private static int room(Member member) {
		if (!(member instanceof JRReportMember))
			return Integer.MIN_VALUE;
		JRReportMember m = (JRReportMember) member;
		return m.getMaxConcurrentReports() - m.getPenddingReports();
	}
}
