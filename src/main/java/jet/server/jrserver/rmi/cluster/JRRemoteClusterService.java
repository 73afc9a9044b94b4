/*
 * Exports an object under the remote cluster service interface for RMI clients, on ServerEnv's
 * fixed RMI server port or, when that comes to 0, on a port RMI picks.
 */
package jet.server.jrserver.rmi.cluster;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.cluster.ClusterService;
import jet.server.api.rmi.cluster.RemoteClusterService;

/**
 * The server side of the cluster service for RMI clients.
 */
public class JRRemoteClusterService extends UnicastRemoteObject implements RemoteClusterService {

	public JRRemoteClusterService(ClusterService param) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
	}

}
