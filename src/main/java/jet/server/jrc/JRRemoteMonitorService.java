package jet.server.jrc;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.Authenticator;
import jet.server.api.UserSession;
import jet.server.api.UserSessionManager;
import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.Member;
import jet.server.api.db.Database;
import jet.server.api.db.Workspace;
import jet.server.api.profiling.TaskAuditor;
import jet.server.cluster.ClusterEnv;
import jet.server.db.core.WorkspaceManager;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrserver.JRRptServer;
import jet.server.jrserver.JRUserSession;
import jet.server.log.ServiceLogger;

/**
 * The report server as the monitor server sees it, registered when the RMI monitor is on: its
 * state, its users, its tasks and their audit records, its database connections and the users
 * that may log in to the monitor.
 */
public class JRRemoteMonitorService extends UnicastRemoteObject implements
		jet.server.intf.jrs.RemoteMonitorService {

	private static final long serialVersionUID = 1L;

	/**
	 * Not serialized; callers hold a stub, and the server is used only on this side.
	 */
	private transient JRRptServer server;

	/**
	 * Held in memory only; null until the monitor sets it.
	 */
	private String monitorServerURL = null;

	public JRRemoteMonitorService(JRRptServer server) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.server = server;
	}

	/**
	 * Ends the user session of the ID (a monitor's log-in to this server).
	 */
	public void disconnect(String id) throws RemoteException {
		// The ID is matched against the user session IDs; when none matches nothing happens.
		removeUserSessionBySessionID(id);
	}

	public String getActiveRealm() throws RemoteException {
		return ServerEnv.getActiveRealm();
	}

	private TaskAuditor getAuditor() {
		return server.getTaskAuditor();
	}

	public List getAllAuditTasks() throws RemoteException {
		return getAuditor().getAllAuditTasks();
	}

	public List getAllAuditTasks(long start, long end) throws RemoteException {
		return getAuditor().getAllAuditTasks(start, end);
	}

	public List getWaitingAuditTasks() throws RemoteException {
		return getAuditor().getWaitingAuditTasks();
	}

	public List getWaitingAuditTasks(long start, long end) throws RemoteException {
		return getAuditor().getWaitingAuditTasks(start, end);
	}

	public List getRunningAuditTasks() throws RemoteException {
		return getAuditor().getRunningAuditTasks();
	}

	public List getRunningAuditTasks(long start, long end) throws RemoteException {
		return getAuditor().getRunningAuditTasks(start, end);
	}

	public List getFinishedAuditTasks() throws RemoteException {
		return getAuditor().getFinishedAuditTasks();
	}

	public List getFinishedAuditTasks(long start, long end) throws RemoteException {
		return getAuditor().getFinishedAuditTasks(start, end);
	}

	public List getFailedAuditTasks() throws RemoteException {
		return getAuditor().getFailedAuditTasks();
	}

	public List getFailedAuditTasks(long start, long end) throws RemoteException {
		return getAuditor().getFailedAuditTasks(start, end);
	}

	/**
	 * The run statistic of each report (Properties), as the task manager keeps them.
	 */
	public Vector getAllTaskStatistics() throws RemoteException {
		return server.getTaskManager().getAllTaskStatistics();
	}

	/**
	 * The user sessions of the server (copies).
	 */
	public Vector getAllUserSessions() throws RemoteException {
		Vector v = new Vector();
		UserSessionManager usm = server.getUserSessionManager();
		if (usm != null) {
			for (Enumeration e = usm.getAllUserSessions(); e.hasMoreElements();)
				v.addElement(e.nextElement());
		}
		return v;
	}

	public String getClusterName() throws RemoteException {
		return ServerEnv.getClusterName();
	}

	public Member[] getClusteredServers() throws RemoteException, ClusterException {
		// Out of a cluster this throws rather than answer an empty list; getPredefinedServers
		// gives the local member instead.
		if (!server.isClusterEnable())
			throw new ClusterException(650003);
		return ((JRClusterService) server.getClusterService()).getAllMembers();
	}

	/**
	 * The connection settings of the server's databases, one Properties a database (its name under
	 * "name"); passwords are left out.
	 */
	public Properties[] getConnectionProperties() throws RemoteException {
		Vector v = new Vector();
		WorkspaceManager wm = WorkspaceManager.getInstance();
		if (wm != null) {
			Workspace[] workspaces = wm.workspaces().toArray();
			for (int i = 0; workspaces != null && i < workspaces.length; i++) {
				// A workspace without databases is skipped.
				if (workspaces[i].databases() == null)
					continue;
				Database[] dbs = workspaces[i].databases().toArray();
				for (int k = 0; dbs != null && k < dbs.length; k++) {
					Properties p = new Properties();
					Properties src = dbs[k].getProperties();
					if (src != null) {
						for (Enumeration e = src.propertyNames(); e.hasMoreElements();) {
							String key = (String) e.nextElement();
							// Every key holding "password" in any case is dropped, as "Password"
							// or "db.password.enc".
							if (key.toLowerCase().indexOf("password") < 0)
								p.setProperty(key, src.getProperty(key));
						}
					}
					// Set last, so a database property also called "name" is replaced by the
					// database's name.
					p.setProperty("name", dbs[k].getName());
					v.addElement(p);
				}
			}
		}
		// An empty array when there is no workspace manager or no database.
		return (Properties[]) v.toArray(new Properties[v.size()]);
	}

	/**
	 * The ID of the HTTP session of a client host; null, as the server keeps no client host with
	 * its sessions.
	 */
	public String getHttpSessionID(String clientHost) throws RemoteException {
		return null;
	}

	public String getMonitorServerURL() throws RemoteException {
		return monitorServerURL;
	}

	public void setMonitorServerURL(String url) throws RemoteException {
		monitorServerURL = url;
	}

	/**
	 * The password the realm holds for the user; null for an unknown user.
	 */
	public String getPassword(String user, String realm) throws RemoteException {
		// The security adapter takes the realm first, the reverse of this method's order.
		return UserDataToolkit.securityAdapter.getPassword(realm, user);
	}

	/**
	 * The servers the monitor lists: the members of the cluster, or this server alone.
	 */
	public Member[] getPredefinedServers() throws RemoteException {
		if (server.isClusterEnable())
			return ((JRClusterService) server.getClusterService()).getAllMembers();
		return new Member[] { ClusterEnv.getMember() };
	}

	public long getServerCurrentTime() throws RemoteException {
		return System.currentTimeMillis();
	}

	/**
	 * The time (s) a user session may stay unused.
	 */
	public int getSessionTimeout() throws RemoteException {
		// TIMEOUT is in ms; 1800000 gives 1800, and part seconds are dropped.
		return JRUserSession.TIMEOUT / 1000;
	}

	/**
	 * Sets the time (s) a new user session may stay unused.
	 */
	public void setSessionTimeout(int interval) throws RemoteException {
		// Changes the static value for every session from then on; 1800 s gives 1800000 ms; an
		// interval above 2147483 s overflows int.
		JRUserSession.TIMEOUT = interval * 1000;
	}

	/**
	 * The sessions sorted by the columns in order, in turn: 0 user, 1 realm, 2 last access time;
	 * a negative column (-1 - column) sorts that column descending.
	 */
	public Vector getSortedUserSessions(Vector userSessions, final int[] order)
			throws RemoteException {
		// A copy, so the caller's vector keeps its order.
		Vector sorted = new Vector(userSessions);
		Collections.sort(sorted, new Comparator() {
			public int compare(Object o1, Object o2) {
				UserSession s1 = (UserSession) o1;
				UserSession s2 = (UserSession) o2;
				for (int i = 0; order != null && i < order.length; i++) {
					// For order {-3, 0}: -1 - (-3) = 2, so last access time descending, then user
					// ascending; -1 sorts users descending.
					int column = order[i] < 0 ? -1 - order[i] : order[i];
					int c;
					switch (column) {
					case 0:
						c = compareText(s1.getUserID(), s2.getUserID());
						break;
					case 1:
						c = compareText(s1.getRealm(), s2.getRealm());
						break;
					// Any column other than 0 and 1 sorts by last access time.
					default:
						c = s1.getLastAccessTime() < s2.getLastAccessTime() ? -1
								: s1.getLastAccessTime() > s2.getLastAccessTime() ? 1 : 0;
					}
					if (c != 0)
						return order[i] < 0 ? -c : c;
				}
				return 0;
			}
		});
		return sorted;
	}

	private static int compareText(String a, String b) {
		// A null text sorts as the empty string, so before any other text.
		return (a == null ? "" : a).compareTo(b == null ? "" : b);
	}

	public Vector getUserSessionsByUser(String userId) throws RemoteException {
		Vector v = new Vector();
		Vector all = getAllUserSessions();
		for (int i = 0; i < all.size(); i++) {
			UserSession s = (UserSession) all.elementAt(i);
			// A null user ID matches no session.
			if (userId != null && userId.equals(s.getUserID()))
				v.addElement(s);
		}
		return v;
	}

	/**
	 * Whether this server is the admin server (a server out of a cluster is its own).
	 */
	public boolean isAdminServer() throws RemoteException {
		// A server out of a cluster counts as its own admin server.
		return !server.isClusterEnable() || ServerEnv.isClusterAdminServer();
	}

	/**
	 * Whether the user is an administrator of the realm with this password.
	 */
	public boolean isAdminUser(String realm, String id, String password) throws RemoteException {
		Authenticator a = server.getUserSessionManager() == null ? null : server
				.getUserSessionManager().getAuthenticator();
		// With no session manager or no authenticator nobody is an administrator.
		return a != null && a.isValidAdminUser(realm, id, password);
	}

	public boolean isClusterEnable() throws RemoteException {
		return server.isClusterEnable();
	}

	/**
	 * Whether the server at the host and RMI port runs: this server when it is started, a member of
	 * the cluster while it is in the cluster's view.
	 */
	public boolean isStarted(String host, int port) throws RemoteException {
		Member[] members = server.isClusterEnable() ? ((JRClusterService) server.getClusterService()).getAllMembers()
				: new Member[] { ClusterEnv.getMember() };
		for (int i = 0; i < members.length; i++) {
			// A member port that does not parse counts as -1.
			if (host != null && host.equals(members[i].getHost())
					&& port == CSUtil.parseInt(members[i].getPort(), -1))
				return server.isClusterEnable() || server.isStarted();
		}
		return false;
	}

	public boolean isStarting() throws RemoteException {
		return server.isStarted();
	}

	/**
	 * Cancels the running task.
	 */
	public void killTask(String taskID, int type) throws RemoteException {
		((JRTaskManager) server.getTaskManager()).stopActiveTask(taskID, true, true);
	}

	/**
	 * Stops the running task.
	 */
	public void stopTask(String taskID, int type) throws RemoteException {
		server.stopActiveTask(taskID);
	}

	public void removeAllSelectedUserSessions(String[] sessionIds) throws RemoteException {
		for (int i = 0; sessionIds != null && i < sessionIds.length; i++)
			removeUserSessionBySessionID(sessionIds[i]);
	}

	public void removeAllUserSessions() throws RemoteException {
		// With no session manager the list is empty, so usm is never used while null.
		UserSessionManager usm = server.getUserSessionManager();
		// getAllUserSessions gives a copy, so logging out does not change the vector being walked.
		Vector all = getAllUserSessions();
		for (int i = 0; i < all.size(); i++)
			usm.logout((UserSession) all.elementAt(i));
	}

	public void removeUserSessionBySessionID(String sessionID) throws RemoteException {
		UserSessionManager usm = server.getUserSessionManager();
		Vector all = getAllUserSessions();
		for (int i = 0; i < all.size(); i++) {
			UserSession s = (UserSession) all.elementAt(i);
			// Every session with the ID is logged out, not only the first.
			if (s.getID() != null && s.getID().equals(sessionID))
				usm.logout(s);
		}
	}

	public void removeUserSessionsByUserID(String userID) throws RemoteException {
		UserSessionManager usm = server.getUserSessionManager();
		Vector sessions = getUserSessionsByUser(userID);
		for (int i = 0; i < sessions.size(); i++)
			usm.logout((UserSession) sessions.elementAt(i));
	}

	/**
	 * Shuts this server down when it is the server at the host and RMI port.
	 */
	public void stopServer(String host, int port) throws RemoteException {
		Member local = ClusterEnv.getMember();
		// Only when host and port name this server; otherwise nothing happens and no error is
		// raised.
		if (host != null && host.equals(local.getHost())
				&& port == CSUtil.parseInt(local.getPort(), -1)) {
			ServiceLogger.logEvent("The server is shut down by the monitor", 4);
			server.shutdown();
		}
	}
}
