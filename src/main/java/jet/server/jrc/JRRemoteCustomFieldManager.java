package jet.server.jrc;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.intf.jrs.RemoteCustomFieldManager;

/**
 * The custom fields of the server's users, held on a share-memory node and registered for the other
 * members as "CustomFieldManager".
 */
public class JRRemoteCustomFieldManager extends UnicastRemoteObject implements
		RemoteCustomFieldManager {

	private static final long serialVersionUID = 1L;

	public JRRemoteCustomFieldManager() throws RemoteException {
		// Exported on the fixed RMI port when one is set; with 0 RMI picks any free port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
	}
}
