package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote view of the trigger manager of the server that holds the triggers.
 */
public interface RemoteTriggerManager extends Remote
{
	/** See TriggerManager.fireTrigger. */
	public void fireTrigger(String name) throws RemoteException;
}
