package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import jet.server.api.SecurityWebAdaptor;

/**
 * The server's security web adaptor for RMI clients: the same remote view the cluster's members use.
 */
public class JRRemoteSecurityWebAdaptor extends jet.server.jrc.JRRemoteSecurityWebAdaptor {

	private static final long serialVersionUID = 1L;

	public JRRemoteSecurityWebAdaptor(SecurityWebAdaptor delegate) throws RemoteException {
		// The superclass has this same simple name in jet.server.jrc, so it is named in full.
		super(delegate);
	}
}
