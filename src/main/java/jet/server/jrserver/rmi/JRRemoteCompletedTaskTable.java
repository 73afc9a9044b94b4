package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.CompletedTaskTable;
import jet.server.api.rmi.RemoteCompletedTaskTable;

/**
 * The server side of the completed task table for RMI clients.
 */
public class JRRemoteCompletedTaskTable extends UnicastRemoteObject implements RemoteCompletedTaskTable {

	public JRRemoteCompletedTaskTable(CompletedTaskTable param) throws RemoteException {
		// The superclass exports this object here, on the configured fixed RMI port; port 0 lets
		// RMI pick any free one.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
	}

}
