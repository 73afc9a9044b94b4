package jet.server.monitor.jrmon;

import java.rmi.RemoteException;
import java.util.Hashtable;

import jet.server.intf.jrs.RemoteMonitorService;

/**
 * The monitor server's links to the report servers it watches, one JRMonitorService a server
 * (host and RMI port).
 */
public class JRMonitorServer {

	/**
	 * Keyed by "host:port", so there is one link per server and port. Nothing here ever removes an
	 * entry.
	 */
	private Hashtable services = new Hashtable();

	/**
	 * The link to the server, made on first use.
	 */
	public synchronized JRMonitorService getMonitorService(String host, int port) {
		// For example, the key is "localhost:1099".
		String key = host + ":" + port;
		JRMonitorService service = (JRMonitorService) services.get(key);
		if (service == null) {
			service = new JRMonitorService(this, host, port);
			services.put(key, service);
		}
		return service;
	}

	/**
	 * Whether the server is up and running (it answers and says it is started).
	 */
	public boolean isStarting(String host, int port) {
		// The lookup takes this object's lock only briefly; the remote call runs outside it.
		RemoteMonitorService remote = getMonitorService(host, port).getRemoteMonitorService();
		if (remote == null)
			return false;
		try {
			return remote.isStarting();
		} catch (RemoteException e) {
			// Dropping the cached stub makes the next call look the server up again instead of
			// reusing a broken link.
			getMonitorService(host, port).reset();
			return false;
		}
	}
}
