package jet.server.api.cluster;

/**
 * Chooses the member that runs the next report. A custom balancer is named by its class, which
 * needs a public no-argument constructor.
 */
public interface LoadBalancer
{
	/**
	 * Returns one of members, or null to leave the work to localMember.
	 */
	public Member selectMember(Member localMember, Member[] members);
}
