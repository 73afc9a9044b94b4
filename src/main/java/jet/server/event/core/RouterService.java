package jet.server.event.core;

import java.rmi.Remote;
import java.rmi.RemoteException;

import jet.server.event.Filter;

/**
 * The publisher's router: it keeps an agent for each subscriber and sends the agent's channel the
 * events its filter accepts.
 */
public interface RouterService extends Remote {

    /**
     * Returns the agent ID that the destroy, update, enable and disable calls take.
     */
    public int createAgent(Filter filter, InputChannel accept)
            throws RemoteException;

    public void destroyAgent(int agentId) throws RemoteException;

    /**
     * Replaces the agent's filter, so later events are judged by the new one.
     */
    public void updateAgent(int agentId, Filter filter) throws RemoteException;

    public void enableAgent(int agentId) throws RemoteException;

    public void disableAgent(int agentId) throws RemoteException;

    public String echo() throws RemoteException;
}
