package jet.server.api.cluster;

/**
 * A report server that belongs to the cluster.
 */
public interface Member
{
	public String getServerName();

	public String getHost();

	/**
	 * The RMI port of the member, as text.
	 */
	public String getPort();
}
