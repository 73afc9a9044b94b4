/*
 * Exports an object under the remote custom field manager interface for RMI clients, using
 * ServerEnv's fixed RMI server port, or a port the RMI runtime picks when that comes to 0.
 */
package jet.server.jrserver.rmi.admin.cfg.custom;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.custom.CustomFieldManager;
import jet.server.api.rmi.admin.cfg.custom.RemoteCustomFieldManager;

/**
 * The server side of the custom field manager for RMI clients.
 */
public class JRRemoteCustomFieldManager extends UnicastRemoteObject implements RemoteCustomFieldManager {

	public JRRemoteCustomFieldManager(CustomFieldManager param) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
	}

}
