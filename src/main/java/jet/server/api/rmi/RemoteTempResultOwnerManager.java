package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote view of the manager of the owners of temporary results.
 */
public interface RemoteTempResultOwnerManager extends Remote
{
	/**
	 * The timeout applies to owners checked by removeOwnersIfTimeout.
	 */
	public void setTimeout(long newTimeout) throws RemoteException;

	public void registerOwner(String resultName, String ownerId) throws RemoteException;

	public boolean isOwner(String resultName, String ownerId) throws RemoteException;

	public void removeOwner(String resultName, String ownerId) throws RemoteException;

	/**
	 * Uses the timeout last given through setTimeout.
	 */
	public void removeOwnersIfTimeout() throws RemoteException;
}
