package jet.server.cluster.core;

import jet.server.api.cluster.ClusterException;
import jet.server.jrc.JRMember;

/**
 * Listener of the member service: views, the local member's join, suspects and shutdown.
 */
public interface MemberListener
{
	public void viewAccepted(JRView view);

	/**
	 * Told when the local member has joined; may throw ClusterException.
	 */
	public void connected(JRMember member) throws ClusterException;

	public void suspect(JRMember member);

	public void beforeShutdown();

	public void afterShutdown();
}
