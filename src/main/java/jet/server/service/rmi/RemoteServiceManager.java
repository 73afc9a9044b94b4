package jet.server.service.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

/**
 * The server's ServiceManager over RMI: it lists RemoteManagedService wrappers of the managed
 * services of a type.
 */
public interface RemoteServiceManager extends Remote
{
	/**
	 * The elements are RemoteManagedService wrappers, not the managed services themselves.
	 */
	public List listServices(String type) throws RemoteException;
}
