/*
 * Exports an object under the remote LDAP settings interface for RMI clients, on ServerEnv's fixed
 * RMI server port or, when that comes to 0, on a port RMI picks.
 */
package jet.server.jrserver.rmi.admin.cfg;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationLDAP;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationLDAP;

/**
 * The server side of the LDAP settings for RMI clients.
 */
public class JRRemoteConfigurationLDAP extends UnicastRemoteObject implements RemoteConfigurationLDAP {

	public JRRemoteConfigurationLDAP(ConfigurationLDAP param) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
	}

}
