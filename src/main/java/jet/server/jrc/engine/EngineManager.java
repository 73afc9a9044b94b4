package jet.server.jrc.engine;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Makes the engine contexts of the tasks of a server and the listeners a context tells the
 * events of its engine to.
 */
public interface EngineManager extends Remote
{
	/**
	 * The listener of the task with the id given (the task was registered with the manager).
	 */
	public JRRemoteTaskListener createRemoteTaskListener(String taskID) throws RemoteException;
}
