package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.RstResultInfo;
import jet.server.api.rmi.RemoteRstResultInfo;

/**
 * The server side of the information of a result file for RMI clients.
 */
public class JRRemoteRstResultInfo extends UnicastRemoteObject implements RemoteRstResultInfo {

	public JRRemoteRstResultInfo(RstResultInfo param) throws RemoteException {
		// The export port comes from the fixed-port setting; a value of 0 lets RMI choose any free
		// port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
	}

}
