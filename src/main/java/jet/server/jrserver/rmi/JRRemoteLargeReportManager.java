package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.LargeReportManager;
import jet.server.api.rmi.RemoteLargeReportManager;

/**
 * The server side of the large report manager for RMI clients.
 */
public class JRRemoteLargeReportManager extends UnicastRemoteObject implements RemoteLargeReportManager {

	public JRRemoteLargeReportManager(LargeReportManager param) throws RemoteException {
		// Exporting happens in the superclass constructor, on the configured fixed RMI port, or
		// any free port for 0.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
	}

}
