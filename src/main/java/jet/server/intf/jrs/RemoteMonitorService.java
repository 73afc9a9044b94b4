/*
 * Gives a monitor server remote control of this server: user sessions can be listed, sorted and
 * removed, audit tasks read by state, tasks stopped or killed, and cluster members and server
 * state queried. Each audit task list comes in two overloads, the second adding a long start and a
 * long end.
 */
package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.Member;

/**
 * The monitor service of the server as the monitor server reaches it: sessions, tasks, audits, the cluster.
 */
public interface RemoteMonitorService extends Remote
{
	public void disconnect(String id) throws RemoteException;

	public String getActiveRealm() throws RemoteException;

	/**
	 * The five audit lists (all, failed, finished, running, waiting) share one shape: no
	 * arguments, or a start and end pair, each returning a raw List.
	 */
	public List getAllAuditTasks() throws RemoteException;

	public List getAllAuditTasks(long start, long end) throws RemoteException;

	public Vector getAllTaskStatistics() throws RemoteException;

	public Vector getAllUserSessions() throws RemoteException;

	public String getClusterName() throws RemoteException;

	/**
	 * This is the only call here that declares ClusterException besides RemoteException.
	 */
	public Member[] getClusteredServers() throws RemoteException, ClusterException;

	public Properties[] getConnectionProperties() throws RemoteException;

	public List getFailedAuditTasks() throws RemoteException;

	public List getFailedAuditTasks(long start, long end) throws RemoteException;

	public List getFinishedAuditTasks() throws RemoteException;

	public List getFinishedAuditTasks(long start, long end) throws RemoteException;

	public String getHttpSessionID(String clientHost) throws RemoteException;

	public String getMonitorServerURL() throws RemoteException;

	public String getPassword(String user, String realm) throws RemoteException;

	public Member[] getPredefinedServers() throws RemoteException;

	public List getRunningAuditTasks() throws RemoteException;

	public List getRunningAuditTasks(long start, long end) throws RemoteException;

	public long getServerCurrentTime() throws RemoteException;

	public int getSessionTimeout() throws RemoteException;

	/**
	 * Works on the Vector the caller passes in, with an int array for the order, and returns a
	 * Vector.
	 */
	public Vector getSortedUserSessions(java.util.Vector userSessions, int[] order) throws RemoteException;

	public Vector getUserSessionsByUser(String userId) throws RemoteException;

	public List getWaitingAuditTasks() throws RemoteException;

	public List getWaitingAuditTasks(long start, long end) throws RemoteException;

	public boolean isAdminServer() throws RemoteException;

	public boolean isAdminUser(String url, String id, String password) throws RemoteException;

	public boolean isClusterEnable() throws RemoteException;

	/**
	 * isStarted and stopServer name a server by a String id and an int port.
	 */
	public boolean isStarted(String id, int port) throws RemoteException;

	public boolean isStarting() throws RemoteException;

	/**
	 * killTask and stopTask both name a task by a String type and an int id.
	 */
	public void killTask(String taskType, int taskID) throws RemoteException;

	/**
	 * Sessions can be removed by an array of session ids, by one session id, by user id, or all at
	 * once.
	 */
	public void removeAllSelectedUserSessions(java.lang.String[] sessionIds) throws RemoteException;

	public void removeAllUserSessions() throws RemoteException;

	public void removeUserSessionBySessionID(String sessionID) throws RemoteException;

	public void removeUserSessionsByUserID(String userID) throws RemoteException;

	public void setMonitorServerURL(String url) throws RemoteException;

	public void setSessionTimeout(int interval) throws RemoteException;

	public void stopServer(String id, int port) throws RemoteException;

	public void stopTask(String taskType, int taskID) throws RemoteException;
}
