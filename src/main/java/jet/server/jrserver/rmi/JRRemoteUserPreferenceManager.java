package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.UserPreferenceManager;
import jet.server.api.rmi.RemoteUserPreferenceManager;

/**
 * The server side of the user preference manager for RMI clients.
 */
public class JRRemoteUserPreferenceManager extends UnicastRemoteObject implements RemoteUserPreferenceManager {

	public JRRemoteUserPreferenceManager(UserPreferenceManager param) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
	}

}
