package jet.server.jrc;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.db.Database;
import jet.server.api.db.Workspace;
import jet.server.db.core.WorkspaceManager;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.jrserver.JRRptServer;
import jet.server.schedule.SchdTools;

/**
 * What the other members of the cluster ask a member: the realms folder it holds (the admin
 * server's is the cluster's) and how many reports it runs now. Registered as "MemberMonitor".
 */
public class JRMemberMonitor extends UnicastRemoteObject implements MemberMonitor {

	private static final long serialVersionUID = 1L;

	/**
	 * Not serialized; callers hold a stub, and the server is used only on this side.
	 */
	private transient JRRptServer server;

	public JRMemberMonitor(JRRptServer server) throws RemoteException {
		// Exported on the fixed RMI port when one is set; with 0 RMI picks any free port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.server = server;
	}

	/**
	 * The settings the members take from the admin server: the active realm, security, whether
	 * versions come from the temporary results and the most completed tasks kept.
	 */
	public ExProperties getCommonProps() throws RemoteException {
		ExProperties common = new ExProperties();
		try {
			ExProperties props = ServerEnv.getServerProps();
			String[] keys = { "server.realm.active", "server.security", "server.version.from.temp",
					"server.completed.max_count" };
			for (int i = 0; i < keys.length; i++) {
				// Keys unset here are left out, as Properties holds no null value.
				if (props.getProperty(keys[i]) != null)
					common.setProperty(keys[i], props.getProperty(keys[i]));
			}
		} catch (Exception e) {
			// Any failure in reading the server settings reaches the caller as a RemoteException
			// carrying the cause.
			throw new RemoteException("", e);
		}
		return common;
	}

	public Properties getMailConfig() throws RemoteException {
		return SchdTools.getMailConfig();
	}

	public Properties getLdapConfig() throws RemoteException {
		return ServerEnv.getLdapConfig();
	}

	/**
	 * The connection settings of a database of a realm; null when the realm or database is unknown.
	 */
	public Properties getDatabaseInfo(String realm, String database) throws RemoteException {
		Workspace ws = WorkspaceManager.getInstance().workspaces(realm);
		// Either lookup may give null; both give null to the caller.
		Database db = ws == null ? null : ws.databases(database);
		return db == null ? null : db.getProperties();
	}

	public String getRemoteRealmsPath() throws RemoteException {
		return ServerEnv.realmsPath;
	}

	public int getConcurrentReports() throws RemoteException {
		return server.getConCurrentReports();
	}
}
