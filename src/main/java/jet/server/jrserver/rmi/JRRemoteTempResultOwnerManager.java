package jet.server.jrserver.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.TempResultOwnerManager;
import jet.server.api.rmi.RemoteTempResultOwnerManager;

/**
 * The server side of the owners of the temporary results for RMI clients: each call goes to the object it wraps.
 */
public class JRRemoteTempResultOwnerManager extends UnicastRemoteObject implements RemoteTempResultOwnerManager {
	private TempResultOwnerManager delegate = null;

	public JRRemoteTempResultOwnerManager(TempResultOwnerManager param) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.delegate = param;
	}

}
