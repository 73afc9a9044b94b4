package jet.server.jrrmisvr;

import java.rmi.RemoteException;

import jet.server.api.RptServer;
import jet.server.jrserver.rmi.JRRemoteRptServer;

/**
 * The report server for RMI clients that look it up by name in the server's registry
 * ("JReportServerRMIWrapper") rather than through the authenticated proxy: the same remote view
 * as "RemoteRptServer".
 */
public class JRReportServerRMIWrapper extends JRRemoteRptServer {

	private static final long serialVersionUID = 1L;

	/**
	 * Only passes the server on; everything this object offers over RMI comes from
	 * JRRemoteRptServer.
	 */
	public JRReportServerRMIWrapper(RptServer server) throws RemoteException {
		super(server);
	}
}
