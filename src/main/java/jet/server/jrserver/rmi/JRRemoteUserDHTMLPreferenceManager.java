package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.UserPreferenceManager;
import jet.server.api.rmi.RemoteUserPreferenceManager;

/**
 * The server side of the users' DHTML preference manager for RMI clients.
 */
public class JRRemoteUserDHTMLPreferenceManager extends UnicastRemoteObject implements RemoteUserPreferenceManager {

	public JRRemoteUserDHTMLPreferenceManager(UserPreferenceManager param) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
	}

}
