package jet.server.cluster.core;

import java.util.List;
import java.util.Set;

import jet.server.api.cluster.ClusterException;

/**
 * A transport under the cluster channel: it delivers to the members of the verified view and
 * checks each view the group proposes.
 */
public interface ChannelAdapter
{
	public void startup() throws ClusterException;

	public void shutdown() throws ClusterException;

	public void sendMessage(JRMessage msg) throws ClusterException;

	public void castMessage(JRMessage msg) throws ClusterException;

	/**
	 * dests holds member IDs as Integer objects.
	 */
	public void castMessage(List /* Integer */dests, JRMessage msg) throws ClusterException;

	public Object sendRequest(JRMessage msg, long timeout) throws ClusterException;

	public List castRequest(JRMessage msg, long timeout) throws ClusterException;

	public List castRequest(List /* Integer */dests, JRMessage msg, long timeout)
			throws ClusterException;

	public Object castRequestAndReturnFirstResult(List /* Integer */dests, JRMessage msg,
			boolean noBackup, long timeout) throws ClusterException;

	/**
	 * Checks the proposal against the current view and the Integer IDs of the suspected members,
	 * and answers the view to install.
	 */
	public JRView verifyView(JRView current, Set /* Integer */suspectMembers, JRView proposal)
			throws ClusterException;
}
