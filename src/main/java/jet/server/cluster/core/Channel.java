package jet.server.cluster.core;

import java.util.List;

import jet.server.api.cluster.ClusterException;

/**
 * The cluster channel: joins the group and carries messages and requests between members.
 * A destination of -1 means the coordinator.
 */
public interface Channel
{
	public boolean hasStarted();

	public void startup() throws ClusterException;

	public void shutdown() throws ClusterException;

	public void sendMessage(JRMessage msg) throws ClusterException;

	public void castMessage(JRMessage msg) throws ClusterException;

	/**
	 * dests holds member IDs as Integer objects.
	 */
	public void castMessage(List /* Integer */dests, JRMessage msg) throws ClusterException;

	/**
	 * Waits at most timeout for the answer of the member the message is addressed to.
	 */
	public Object sendRequest(JRMessage msg, long timeout) throws ClusterException;

	public List castRequest(JRMessage msg, long timeout) throws ClusterException;

	public List castRequest(List /* Integer */dests, JRMessage msg, long timeout)
			throws ClusterException;

	/**
	 * Asks the members in dests and answers the first result.
	 */
	public Object castRequestAndReturnFirstResult(List /* Integer */dests, JRMessage msg,
			boolean fastReturn, long timeout) throws ClusterException;
}
