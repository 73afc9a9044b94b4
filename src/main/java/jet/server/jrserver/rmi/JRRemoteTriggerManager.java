/*
 * Exports a TriggerManager to RMI clients on the server's configured RMI port; fireTrigger passes
 * the trigger name to the wrapped manager unchanged, so a remote client fires the same named
 * trigger a local caller would.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.rmi.RemoteTriggerManager;
import jet.server.api.trigger.TriggerManager;

/**
 * The server side of the trigger manager for RMI clients.
 */
public class JRRemoteTriggerManager extends UnicastRemoteObject implements RemoteTriggerManager {

	private TriggerManager manager;

	public JRRemoteTriggerManager(TriggerManager param) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		manager = param;
	}

	public void fireTrigger(String name) throws RemoteException {
		manager.fireTrigger(name);
	}

}
