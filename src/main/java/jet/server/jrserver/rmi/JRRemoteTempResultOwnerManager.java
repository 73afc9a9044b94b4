/*
 * Exposes a TempResultOwnerManager to RMI clients: the constructor exports the object on the
 * server's configured RMI port and keeps the manager, and every remote method hands its arguments
 * straight to that manager and returns its answer. Owners are keyed by the pair of result name and
 * owner ID, which the register, check and remove calls each take. Any unchecked exception from the
 * manager travels back to the RMI caller.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.TempResultOwnerManager;
import jet.server.api.rmi.RemoteTempResultOwnerManager;

/**
 * The server side of the owners of the temporary results for RMI clients: each call goes to the manager it wraps.
 */
public class JRRemoteTempResultOwnerManager extends UnicastRemoteObject implements RemoteTempResultOwnerManager {
	private TempResultOwnerManager delegate = null;

	public JRRemoteTempResultOwnerManager(TempResultOwnerManager param) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.delegate = param;
	}

	public void setTimeout(long newTimeout) throws RemoteException {
		delegate.setTimeout(newTimeout);
	}

	public void registerOwner(String resultName, String ownerId) throws RemoteException {
		delegate.registerOwner(resultName, ownerId);
	}

	public boolean isOwner(String resultName, String ownerId) throws RemoteException {
		return delegate.isOwner(resultName, ownerId);
	}

	public void removeOwner(String resultName, String ownerId) throws RemoteException {
		delegate.removeOwner(resultName, ownerId);
	}

	public void removeOwnersIfTimeout() throws RemoteException {
		delegate.removeOwnersIfTimeout();
	}
}
