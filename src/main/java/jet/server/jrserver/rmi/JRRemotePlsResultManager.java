package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.intf.version.PlsResultManager;
import jet.server.intf.version.RemotePlsResultManager;

/**
 * The pages of the page-level secured report versions of this server for the other members and
 * RMI clients, registered as "PlsResultManager": each page is given by the name of its file here.
 */
public class JRRemotePlsResultManager extends UnicastRemoteObject implements
		RemotePlsResultManager {

	private static final long serialVersionUID = 1L;

	/**
	 * transient keeps the wrapped manager out of any serialized form of this object.
	 */
	private transient PlsResultManager delegate;

	public JRRemotePlsResultManager(PlsResultManager delegate) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.delegate = delegate;
	}

	public String getHtmlPage(String report, String path, int pageNumber) throws RemoteException {
		try {
			// Returns the page's file name on this server, not the page content.
			return delegate.getHtmlPageFileName(report, path, pageNumber);
		} catch (RemoteException e) {
			// Passed on as is, so it is not wrapped a second time by the catch below.
			throw e;
		} catch (Exception e) {
			throw new RemoteException("", e);
		}
	}
}
