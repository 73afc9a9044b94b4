package jet.server.intf.engine;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

/**
 * Gives the connection settings the administrator keeps for a connection of a catalog, so a run
 * uses them in place of those in the catalog.
 */
public interface ConnectionInfoProvider extends Remote
{
	/**
	 * @param connectionName the name of the connection in the catalog
	 * @return its settings, null when none are kept
	 */
	public Properties getConnectionInfo(String connectionName) throws RemoteException;
}
