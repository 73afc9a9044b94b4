package jet.server.service.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

import jet.server.service.ManagedService;

/**
 * A managed service served over RMI.
 */
public interface RemoteManagedService extends Remote
{
	/**
	 * Binds the wrapper to the local service it serves.
	 */
	public void setManagedService(ManagedService service) throws RemoteException;

	/**
	 * The class name of the ProxyManagedService that stands for this service on a remote server,
	 * or null.
	 */
	public String getProxyClass() throws RemoteException;
}
