/*
 * Exports a UserPreferenceManager to RMI clients on the configured RMI port and forwards each call
 * to it. Preferences cross the wire as serialized Properties, so a client gets a copy from
 * getUserPreference or getDefaultUserPreference. Edits to that copy change nothing on the server
 * until they are sent back through saveUserPreference, where an IOException from the manager
 * reaches the client.
 */
package jet.server.jrserver.rmi;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.UserPreferenceManager;
import jet.server.api.rmi.RemoteUserPreferenceManager;

/**
 * The server side of the user preference manager for RMI clients: each call goes to the manager it wraps.
 */
public class JRRemoteUserPreferenceManager extends UnicastRemoteObject implements RemoteUserPreferenceManager {
	private UserPreferenceManager delegate = null;

	public JRRemoteUserPreferenceManager(UserPreferenceManager param) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.delegate = param;
	}

	public Properties getUserPreference(String userName) throws RemoteException {
		return delegate.getUserPreference(userName);
	}

	public Properties getDefaultUserPreference() throws RemoteException {
		return delegate.getDefaultUserPreference();
	}

	public void saveUserPreference(String userName, Properties prfs) throws RemoteException, IOException {
		delegate.saveUserPreference(userName, prfs);
	}
}
