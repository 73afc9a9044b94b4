/*
 * Exports an object under the remote LDAPServer settings interface for RMI clients, using
 * ServerEnv's fixed RMI server port, or a port the RMI runtime picks when that comes to 0.
 */
package jet.server.jrserver.rmi.admin.cfg;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationLDAPServer;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationLDAPServer;

/**
 * The server side of the LDAPServer settings for RMI clients.
 */
public class JRRemoteConfigurationLDAPServer extends UnicastRemoteObject implements RemoteConfigurationLDAPServer {

	public JRRemoteConfigurationLDAPServer(ConfigurationLDAPServer param) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
	}

}
