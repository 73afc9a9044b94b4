package jet.server.jrc.admin;

import java.rmi.RemoteException;
import java.util.Vector;

import jet.server.ServerEnv;
import jet.server.api.admin.AdminService;
import jet.server.api.admin.ConnectionInfoProviderService;
import jet.server.api.admin.ConnectionInformation;
import jet.server.api.admin.ConnectionPoolManager;
import jet.server.api.admin.SecurityAdminService;
import jet.server.api.admin.cfg.ConfigService;
import jet.server.api.db.Database;
import jet.server.api.db.Workspace;
import jet.server.db.core.WorkspaceManager;
import jet.server.jrc.JRConnectionInfoProviderService;
import jet.server.jrserver.JRRptServer;
import jet.server.jrserver.cfg.JRConfigService;
import jet.server.log.ServiceLogger;

/**
 * The admin services of the report server: its configuration, the connections of its catalogs,
 * its security administration and the connections of its databases.
 */
public class JRAdminService implements AdminService {

	private JRConfigService configService;

	private JRConnectionInfoProviderService connectionInfoProviderService = null;

	private SecurityAdminService securityAdminService = new SecurityAdmin();

	private ConnectionPoolManager connectionPoolManager = new ConnectionPool();

	public JRAdminService(JRRptServer server) {
		configService = new JRConfigService(server);
		try {
			connectionInfoProviderService = new JRConnectionInfoProviderService();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public ConfigService getConfigService() {
		return configService;
	}

	public ConnectionInfoProviderService getConnectionInfoProviderService() {
		return connectionInfoProviderService;
	}

	public SecurityAdminService getSecurityAdminService() {
		return securityAdminService;
	}

	public ConnectionPoolManager getConnectionPoolManager() {
		return connectionPoolManager;
	}

	/**
	 * The security administration of the active realm.
	 */
	static class SecurityAdmin implements SecurityAdminService {
		public String getActiveRealm() {
			return ServerEnv.getActiveRealm();
		}
	}

	/**
	 * The connections of the server's databases, one a database of its workspaces.
	 */
	static class ConnectionPool implements ConnectionPoolManager {
		public ConnectionInformation[] getConnections() {
			Vector v = new Vector();
			WorkspaceManager wm = WorkspaceManager.getInstance();
			if (wm != null) {
				Workspace[] ws = wm.workspaces().toArray();
				for (int i = 0; ws != null && i < ws.length; i++) {
					if (ws[i].databases() == null)
						continue;
					Database[] dbs = ws[i].databases().toArray();
					for (int k = 0; dbs != null && k < dbs.length; k++)
						v.addElement(new Connection(ws[i].getName(), dbs[k].getName()));
				}
			}
			return (ConnectionInformation[]) v.toArray(new ConnectionInformation[v.size()]);
		}
	}

	/**
	 * A database connection: the workspace (realm) and database it is of.
	 */
	static class Connection implements ConnectionInformation {
		String workspace;

		String database;

		Connection(String workspace, String database) {
			this.workspace = workspace;
			this.database = database;
		}
	}
}
