package jet.server.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The one object a server binds in its RMI registry; clients ask it for the server's other remote
 * objects by name, showing their auth info.
 */
public interface RemoteObjectProxy extends Remote
{
	/**
	 * Returns the remote object bound under the name; how the auth info is checked is up to the
	 * implementation.
	 */
	public Remote getRemoteObject(String name, Object authInfo) throws RemoteException;
}
