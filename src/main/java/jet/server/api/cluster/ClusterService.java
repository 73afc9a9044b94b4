package jet.server.api.cluster;

/**
 * The cluster as the local report server sees it.
 */
public interface ClusterService
{
	/**
	 * The member this server is in the cluster.
	 */
	public Member getLocalMember();
}
