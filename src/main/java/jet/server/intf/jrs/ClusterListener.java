package jet.server.intf.jrs;

import jet.server.api.cluster.ReportMember;

/**
 * Told when a report server joins or leaves the cluster.
 */
public interface ClusterListener
{
	/**
	 * Not a Remote interface: neither method declares RemoteException.
	 */
	public void registeredMember(ReportMember member);

	public void removeMember(ReportMember member);
}
