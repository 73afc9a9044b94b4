package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.profiling.TaskAuditor;
import jet.server.api.rmi.RemoteTaskAuditor;

/**
 * The server side of the task auditor for RMI clients.
 */
public class JRRemoteTaskAuditor extends UnicastRemoteObject implements RemoteTaskAuditor {

	public JRRemoteTaskAuditor(TaskAuditor param) throws RemoteException {
		// Exports on the fixed RMI port from the server settings, or on a runtime-chosen port when
		// that is 0.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
	}

}
