package jet.server.intf.version;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The page level security result manager of another server, reached through RMI. It answers the
 * file name of the page, which the caller reads through the remote file service.
 */
public interface RemotePlsResultManager extends Remote {
	/**
	 * Answers a file name, not the page itself; the caller reads that file through the remote file
	 * service.
	 */
	public String getHtmlPage(String report, String path, int pageNumber) throws RemoteException;
}
