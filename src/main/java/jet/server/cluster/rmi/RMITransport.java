package jet.server.cluster.rmi;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;

import jet.server.api.cluster.ClusterException;
import jet.server.cluster.core.JRMessage;

/**
 * The remote end of the RMI cluster transport that each member registers as "RMITransport".
 */
public interface RMITransport extends Remote
{
	/**
	 * Delivers a message to this member; nothing comes back.
	 */
	public void message(JRMessage message) throws RemoteException, ClusterException;

	/**
	 * Hands a request to this member and returns its answer.
	 */
	public Serializable request(JRMessage message) throws RemoteException, ClusterException;

	/**
	 * Answers the cluster time of the target member; fails while its channel is not running.
	 */
	public long checkConnection(int senderid, long senderTime) throws RemoteException, ClusterException;
}
