package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.VersionAmountLimitTable;
import jet.server.api.rmi.RemoteVersionAmountLimitTable;

/**
 * The server side of the version amount limit table for RMI clients.
 */
public class JRRemoteVersionAmountLimitTable extends UnicastRemoteObject implements RemoteVersionAmountLimitTable {

	public JRRemoteVersionAmountLimitTable(VersionAmountLimitTable param) throws RemoteException {
		// Exports on the fixed RMI port named in the server settings; when that is 0, RMI picks
		// the port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
	}

}
