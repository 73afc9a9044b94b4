package jet.server.jrserver.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.UserSessionManager;
import jet.server.api.rmi.RemoteUserSessionManager;

/**
 * The server side of the user session manager for RMI clients: each call goes to the object it wraps.
 */
public class JRRemoteUserSessionManager extends UnicastRemoteObject implements RemoteUserSessionManager {
	private UserSessionManager delegate = null;

	public JRRemoteUserSessionManager(UserSessionManager param) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.delegate = param;
	}

}
