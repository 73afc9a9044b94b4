/*
 * Exports an RMI object for the on-demand report manager on the fixed RMI port from the server
 * settings; when that setting parses to 0, RMI picks a free port.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.OndemandReportManager;
import jet.server.api.rmi.RemoteOndemandReportManager;

/**
 * The server side of the on-demand report manager for RMI clients.
 */
public class JRRemoteOndemandReportManager extends UnicastRemoteObject implements RemoteOndemandReportManager {

	public JRRemoteOndemandReportManager(OndemandReportManager param) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
	}

}
