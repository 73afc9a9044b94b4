/*
 * Server side of the RMI cluster channel: a remote object exported on the configured fixed RMI
 * port. It hands incoming messages and requests to the local MessageReceiver and answers
 * connection probes with this member's cluster time.
 */
package jet.server.cluster.rmi;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.cluster.ClusterException;
import jet.server.cluster.ClusterEnv;
import jet.server.cluster.core.JRMessage;
import jet.server.cluster.core.MessageReceiver;

public class JRMITransport extends UnicastRemoteObject implements RMITransport {

	private static final long serialVersionUID = -6236337448686150355L;

	private MessageReceiver receiver;

	public JRMITransport(MessageReceiver receiver) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.receiver = receiver;
	}
	
	/**
	 * Any handler failure is wrapped in ClusterException, which JRMIChannel's sendTo and requestTo
	 * pass on without marking this member suspect.
	 */
	public void message(JRMessage message) throws RemoteException, ClusterException {
		try {
			receiver.handleMessage(message);
		} catch(Throwable e) {
			throw new ClusterException(e);
		}
	}

	public Serializable request(JRMessage message) throws RemoteException, ClusterException {
		try {
			return receiver.handleRequest(message);
		} catch(Throwable e) {
			throw new ClusterException(e);
		}
	}

	/**
	 * Refusing when the receiver has not started makes verifyView count this member as dead.
	 */
	public long checkConnection(int senderid, long senderTime) throws RemoteException, ClusterException {
		if (receiver == null || !receiver.hasStarted())
			throw new ClusterException("Receiver does not running.");
		return ClusterEnv.getClusterTime();
	}
}
