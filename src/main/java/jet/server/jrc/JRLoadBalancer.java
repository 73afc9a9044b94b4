package jet.server.jrc;

import jet.server.api.cluster.LoadBalancer;
import jet.server.api.cluster.Member;

/**
 * The default load balancer: the member with the fewest reports pending; the local member when it
 * has no more than the others.
 */
public class JRLoadBalancer implements LoadBalancer {

	public Member selectMember(Member localMember, Member[] members) {
		Member best = localMember;
		int bestLoad = load(localMember);
		for (int i = 0; members != null && i < members.length; i++) {
			int l = load(members[i]);
			// Strict less-than: on a tie the local member, or the earlier member, is kept.
			if (l < bestLoad) {
				best = members[i];
				bestLoad = l;
			}
		}
		return best;
	}

	/**
	 * A member that is no JRReportMember counts as Integer.MAX_VALUE, so it never wins over the
	 * local member.
	 */
	static int load(Member member) {
		return member instanceof JRReportMember ? ((JRReportMember) member).getPenddingReports()
				: Integer.MAX_VALUE;
	}
}
