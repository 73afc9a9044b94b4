package jet.server.event.core;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The subscriber's end, through which the router hands over the events.
 */
public interface InputChannel extends Remote {

    /**
     * Called remotely, so msg has to be serializable or remote.
     */
    public void put(Object msg) throws RemoteException;
}
