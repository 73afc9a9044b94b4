package jet.server.jrc;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.SecurityWebAdaptor;
import jet.server.api.rmi.RemoteSecurityWebAdaptor;

/**
 * The realm's security web adaptor as the members of the cluster (and this server) reach it:
 * registered as "SecurityWebAdaptor" on a share-memory node.
 */
public class JRRemoteSecurityWebAdaptor extends UnicastRemoteObject implements
		RemoteSecurityWebAdaptor {

	private static final long serialVersionUID = 1L;

	private transient SecurityWebAdaptor delegate;

	public JRRemoteSecurityWebAdaptor(SecurityWebAdaptor delegate) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.delegate = delegate;
	}
}
