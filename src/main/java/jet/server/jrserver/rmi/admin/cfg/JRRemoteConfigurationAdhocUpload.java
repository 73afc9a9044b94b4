/*
 * Exports a remote object for the AdhocUpload settings on the server's configured RMI port, where
 * a port of 0 lets RMI choose a free one; JRRemoteConfigService creates a new one each time a
 * client asks for this settings area.
 */
package jet.server.jrserver.rmi.admin.cfg;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationAdhocUpload;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationAdhocUpload;

/**
 * The server side of the AdhocUpload settings for RMI clients.
 */
public class JRRemoteConfigurationAdhocUpload extends UnicastRemoteObject implements RemoteConfigurationAdhocUpload {

	public JRRemoteConfigurationAdhocUpload(ConfigurationAdhocUpload param) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
	}

}
