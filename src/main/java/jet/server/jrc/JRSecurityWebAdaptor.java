package jet.server.jrc;

import jet.server.api.SecurityWebAdaptor;
import jet.server.api.rmi.RemoteSecurityWebAdaptor;

/**
 * The server's security web adaptor: the realm's, reached through its remote view (on this node or
 * on a share-memory node of the cluster).
 */
public class JRSecurityWebAdaptor implements SecurityWebAdaptor {

	private RemoteSecurityWebAdaptor remote;

	public JRSecurityWebAdaptor(RemoteSecurityWebAdaptor remote) {
		this.remote = remote;
	}
}
