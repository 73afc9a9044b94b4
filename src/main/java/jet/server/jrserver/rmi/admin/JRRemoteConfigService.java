/*
 * Hands RMI clients the server's configuration areas. The service is exported on the configured
 * RMI port and holds the local ConfigService. Each getter asks that service for one settings area
 * and wraps it in a JRRemoteConfiguration object, or a JRRemoteCustomFieldManager for custom
 * fields. Each wrapper is exported as a remote object of its own and goes to the client as a stub,
 * so clients read and change settings through those objects rather than through this one.
 */
package jet.server.jrserver.rmi.admin;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigService;
import jet.server.api.rmi.admin.cfg.RemoteConfigService;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationAdhocUpload;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationCache;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationFax;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationLDAP;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationLDAPServer;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationLog;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationMail;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationPerformance;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationPrecisionMapping;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationRMI;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationService;
import jet.server.api.rmi.admin.cfg.custom.RemoteCustomFieldManager;
import jet.server.jrserver.rmi.admin.cfg.JRRemoteConfigurationAdhocUpload;
import jet.server.jrserver.rmi.admin.cfg.JRRemoteConfigurationAdvanced;
import jet.server.jrserver.rmi.admin.cfg.JRRemoteConfigurationCache;
import jet.server.jrserver.rmi.admin.cfg.JRRemoteConfigurationCluster;
import jet.server.jrserver.rmi.admin.cfg.JRRemoteConfigurationFax;
import jet.server.jrserver.rmi.admin.cfg.JRRemoteConfigurationLDAP;
import jet.server.jrserver.rmi.admin.cfg.JRRemoteConfigurationLDAPServer;
import jet.server.jrserver.rmi.admin.cfg.JRRemoteConfigurationLog;
import jet.server.jrserver.rmi.admin.cfg.JRRemoteConfigurationMail;
import jet.server.jrserver.rmi.admin.cfg.JRRemoteConfigurationPerformance;
import jet.server.jrserver.rmi.admin.cfg.JRRemoteConfigurationPrecisionMapping;
import jet.server.jrserver.rmi.admin.cfg.JRRemoteConfigurationRMI;
import jet.server.jrserver.rmi.admin.cfg.JRRemoteConfigurationService;
import jet.server.jrserver.rmi.admin.cfg.custom.JRRemoteCustomFieldManager;

/**
 * The server side of the configuration service for RMI clients: each settings area goes out as a remote object of its own.
 */
public class JRRemoteConfigService extends UnicastRemoteObject implements RemoteConfigService {
	/**
	 * The local configuration service each getter draws from; the constructor sets it once and
	 * nothing here replaces it.
	 */
	private ConfigService delegate = null;

	/**
	 * The super call exports this object through UnicastRemoteObject on the port given by the
	 * server's fixed RMI port setting, and a port of 0 lets RMI pick any free port. If the export
	 * fails, the failure surfaces as the RemoteException this constructor throws.
	 */
	public JRRemoteConfigService(ConfigService param) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.delegate = param;
	}

	/**
	 * Every getter builds and exports a new wrapper on each call, with no caching, so two calls
	 * give the client two distinct remote objects. By contrast, getAuthenticator in
	 * JRRemoteUserSessionManager builds its wrapper once and reuses it. If the export inside a
	 * wrapper's constructor fails, the client gets a RemoteException.
	 */
	public RemoteConfigurationAdhocUpload getConfigurationAdhocUpload() throws RemoteException {
		return new JRRemoteConfigurationAdhocUpload(delegate.getConfigurationAdhocUpload());
	}

	public RemoteConfigurationAdvanced getConfigurationAdvanced() throws RemoteException {
		return new JRRemoteConfigurationAdvanced(delegate.getConfigurationAdvanced());
	}

	public RemoteConfigurationCache getConfigurationCache() throws RemoteException {
		return new JRRemoteConfigurationCache(delegate.getConfigurationCache());
	}

	public RemoteConfigurationCluster getConfigurationCluster() throws RemoteException {
		return new JRRemoteConfigurationCluster(delegate.getConfigurationCluster());
	}

	public RemoteConfigurationFax getConfigurationFax() throws RemoteException {
		return new JRRemoteConfigurationFax(delegate.getConfigurationFax());
	}

	public RemoteConfigurationLDAP getConfigurationLDAP() throws RemoteException {
		return new JRRemoteConfigurationLDAP(delegate.getConfigurationLDAP());
	}

	public RemoteConfigurationLDAPServer getConfigurationLDAPServer() throws RemoteException {
		return new JRRemoteConfigurationLDAPServer(delegate.getConfigurationLDAPServer());
	}

	public RemoteConfigurationLog getConfigurationLog() throws RemoteException {
		return new JRRemoteConfigurationLog(delegate.getConfigurationLog());
	}

	public RemoteConfigurationMail getConfigurationMail() throws RemoteException {
		return new JRRemoteConfigurationMail(delegate.getConfigurationMail());
	}

	public RemoteConfigurationPerformance getConfigurationPerformance() throws RemoteException {
		return new JRRemoteConfigurationPerformance(delegate.getConfigurationPerformance());
	}

	public RemoteConfigurationPrecisionMapping getConfigurationPrecisionMapping() throws RemoteException {
		return new JRRemoteConfigurationPrecisionMapping(delegate.getConfigurationPrecisionMapping());
	}

	public RemoteConfigurationRMI getConfigurationRMI() throws RemoteException {
		return new JRRemoteConfigurationRMI(delegate.getConfigurationRMI());
	}

	public RemoteConfigurationService getConfigurationService() throws RemoteException {
		return new JRRemoteConfigurationService(delegate.getConfigurationService());
	}

	/**
	 * Custom fields come from a different package than the other settings areas but follow the
	 * same pattern: the delegate's manager is wrapped in a freshly exported remote object.
	 */
	public RemoteCustomFieldManager getCustomFieldManager() throws RemoteException {
		return new JRRemoteCustomFieldManager(delegate.getCustomFieldManager());
	}

	/**
	 * The only method here that returns a plain value instead of a remote object; the host string
	 * goes to the delegate unchanged, and the delegate's answer decides whether the request counts
	 * as local.
	 */
	public boolean isLocalRequest(String host) throws RemoteException {
		return delegate.isLocalRequest(host);
	}
}
