package jet.server.cluster.core;

import jet.server.jrc.JRMember;

/**
 * Told of every new view the group proposes and of members suspected to be gone.
 */
public interface MembershipListener
{
	/**
	 * JGroupsChannel logs what this throws; by then its own view is already replaced.
	 */
	public void viewAccepted(JRView newView);

	public void suspect(JRMember member);
}
