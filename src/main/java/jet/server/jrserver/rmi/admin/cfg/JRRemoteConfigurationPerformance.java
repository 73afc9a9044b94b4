/*
 * Exports an object under the remote Performance settings interface for RMI clients, using
 * ServerEnv's fixed RMI server port, or a port the RMI runtime picks when that comes to 0.
 */
package jet.server.jrserver.rmi.admin.cfg;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationPerformance;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationPerformance;

/**
 * The server side of the Performance settings for RMI clients.
 */
public class JRRemoteConfigurationPerformance extends UnicastRemoteObject implements RemoteConfigurationPerformance {

	public JRRemoteConfigurationPerformance(ConfigurationPerformance param) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
	}

}
