/*
 * Exports an object under the remote PrecisionMapping settings interface for RMI clients, using
 * ServerEnv's fixed RMI server port, or a port the RMI runtime chooses when that comes to 0.
 */
package jet.server.jrserver.rmi.admin.cfg;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationPrecisionMapping;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationPrecisionMapping;

/**
 * The server side of the PrecisionMapping settings for RMI clients.
 */
public class JRRemoteConfigurationPrecisionMapping extends UnicastRemoteObject implements RemoteConfigurationPrecisionMapping {

	public JRRemoteConfigurationPrecisionMapping(ConfigurationPrecisionMapping param) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
	}

}
