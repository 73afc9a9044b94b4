package jet.server.jrserver.rmi.admin.cfg;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationLDAP;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationLDAP;

/**
 * The server side of the LDAP settings for RMI clients: each call goes to the settings it wraps.
 */
public class JRRemoteConfigurationLDAP extends UnicastRemoteObject implements RemoteConfigurationLDAP {
	private ConfigurationLDAP delegate = null;

	public JRRemoteConfigurationLDAP(ConfigurationLDAP param) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.delegate = param;
	}

}
