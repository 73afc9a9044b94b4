package jet.server.jrrmisvr;

import java.rmi.RemoteException;

import jet.server.api.rmi.RemoteTriggerManager;
import jet.server.api.trigger.TriggerManager;
import jet.server.log.ServiceLogger;

/**
 * The triggers of the report server as a member without them reaches them: through the remote
 * trigger manager of a share-memory node.
 */
public class JRTriggerManager implements TriggerManager {

	private RemoteTriggerManager remote;

	public JRTriggerManager(RemoteTriggerManager remote) {
		this.remote = remote;
	}

	/**
	 * Unlike the other adapters, a failed remote call is only logged and not raised, so the caller
	 * cannot tell that the trigger did not fire.
	 */
	public void fireTrigger(String name) {
		try {
			remote.fireTrigger(name);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}
}
