/*
 * Exports an object under the remote Log settings interface for RMI clients, on ServerEnv's fixed
 * RMI server port or, when that comes to 0, on a port RMI picks.
 */
package jet.server.jrserver.rmi.admin.cfg;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationLog;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationLog;

/**
 * The server side of the Log settings for RMI clients.
 */
public class JRRemoteConfigurationLog extends UnicastRemoteObject implements RemoteConfigurationLog {

	public JRRemoteConfigurationLog(ConfigurationLog param) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
	}

}
