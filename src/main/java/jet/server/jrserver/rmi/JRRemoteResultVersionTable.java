package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.ResultVersionTable;
import jet.server.api.rmi.RemoteResultVersionTable;

/**
 * The server side of the result version table for RMI clients: each call goes to the object it wraps.
 */
public class JRRemoteResultVersionTable extends UnicastRemoteObject implements RemoteResultVersionTable {
	private ResultVersionTable delegate = null;

	public JRRemoteResultVersionTable(ResultVersionTable param) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.delegate = param;
	}

}
