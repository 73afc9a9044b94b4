/*
 * Exports a remote profile-manager object for RMI clients on the port taken from the server's
 * fixed RMI port setting; it declares no methods beyond its constructor.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.ProfileManager;
import jet.server.api.rmi.RemoteProfileManager;

/**
 * The server side of the profile manager for RMI clients.
 */
public class JRRemoteProfileManager extends UnicastRemoteObject implements RemoteProfileManager {

	public JRRemoteProfileManager(ProfileManager param) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
	}

}
