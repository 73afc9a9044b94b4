/*
 * Exports an object under the remote RMI settings interface for RMI clients, on ServerEnv's fixed
 * RMI server port or, when that comes to 0, on a port RMI picks.
 */
package jet.server.jrserver.rmi.admin.cfg;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationRMI;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationRMI;

/**
 * The server side of the RMI settings for RMI clients.
 */
public class JRRemoteConfigurationRMI extends UnicastRemoteObject implements RemoteConfigurationRMI {

	public JRRemoteConfigurationRMI(ConfigurationRMI param) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
	}

}
