package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import jet.server.api.UserPreferenceManager;

/**
 * The server side of the users' DHTML preference manager for RMI clients.
 */
public class JRRemoteUserDHTMLPreferenceManager extends JRRemoteUserPreferenceManager {

	public JRRemoteUserDHTMLPreferenceManager(UserPreferenceManager param) throws RemoteException {
		// Export, port choice and every call come from JRRemoteUserPreferenceManager.
		super(param);
	}

}
