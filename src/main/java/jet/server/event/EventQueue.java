package jet.server.event;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Where the server's parts post their events; the events go on to the subscribers whose filters
 * accept them.
 */
public interface EventQueue extends Remote {

    /**
     * @param priority 0 is delivered first, then 1 and so on
     */
    public void postEvent(String topic, int type, Object data, int priority)
            throws RemoteException;
}
