package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The schedule controller as a fired Quartz trigger reaches it, from this server or another
 * server of the cluster.
 */
public interface ScheduleControllerService extends Remote
{
	/** The time of the task's trigger has come. */
	public void fireTaskTimeReady(String taskID) throws RemoteException;
}
