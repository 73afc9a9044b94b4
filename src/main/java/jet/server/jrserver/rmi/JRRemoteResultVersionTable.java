package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.ResultVersionTable;
import jet.server.api.rmi.RemoteResultVersionTable;

/**
 * The server side of the result version table for RMI clients.
 */
public class JRRemoteResultVersionTable extends UnicastRemoteObject implements RemoteResultVersionTable {

	public JRRemoteResultVersionTable(ResultVersionTable param) throws RemoteException {
		// Exports on the configured fixed RMI port; when that comes out as 0, the RMI runtime
		// picks a free port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
	}

}
