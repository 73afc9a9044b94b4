/*
 * Pairs most cluster settings as getters and setters over RMI. Six member operations (the two
 * addPredefinedServer overloads, removePredefinedServer, runTestReport, stopCluster, stopServer)
 * also declare ClusterException and answer with a String or long. The rest declare only
 * RemoteException, apart from loadClusterWeights, which adds IOException. Results such as Member
 * arrays, Vector and Properties reach the caller as serialized copies.
 */
package jet.server.api.rmi.admin;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.Member;

/**
 * Remote administration of the cluster: its members, load balancing, weights, mail and the
 * settings shared by the members.
 */
public interface RemoteClusterAdminService extends Remote
{
	/**
	 * The five-argument form takes an int in fourth place where the four-argument form below has a
	 * String there, so the two overloads cannot be confused at compile time.
	 */
	public String addPredefinedServer(String arg0, String arg1, String arg2, int arg3, String arg4) throws RemoteException, ClusterException;

	public String addPredefinedServer(String arg0, String arg1, String arg2, String arg3) throws RemoteException, ClusterException;

	public boolean canEditPredefinedServers() throws RemoteException;

	public String getActiveRealm() throws RemoteException;

	public int getDefaultMailFormat() throws RemoteException;

	public String getLoadBalanceCustomClass() throws RemoteException;

	public int getLoadBalanceType() throws RemoteException;

	public String getMailBox() throws RemoteException;

	public Vector getMailFormats() throws RemoteException;

	public int getMailPort() throws RemoteException;

	public String getMailServer() throws RemoteException;

	public boolean getMessageMode() throws RemoteException;

	public String getNotifyServerDownAddress() throws RemoteException;

	public Member[] getPredefinedServers() throws RemoteException;

	public boolean isClusterSendConcurrentReport() throws RemoteException;

	public boolean isEnableCompress() throws RemoteException;

	public boolean isEnableJSP() throws RemoteException;

	public boolean isEnableNotifyServerDown() throws RemoteException;

	public boolean isEnablePublishTempToVersion() throws RemoteException;

	public boolean isNeedSecurity() throws RemoteException;

	public Properties loadClusterWeights() throws IOException, RemoteException;

	public String removePredefinedServer(String arg0, String arg1) throws RemoteException, ClusterException;

	/**
	 * Shares its name and long result with RemoteRptServer.runTestReport, but adds a leading
	 * String, arg0, and throws ClusterException instead of RptServerException.
	 */
	public long runTestReport(String arg0, Properties props) throws RemoteException, ClusterException;

	/**
	 * Takes weights in the same Properties form that loadClusterWeights returns, but declares only
	 * RemoteException.
	 */
	public void saveClusterWeights(Properties weights) throws RemoteException;

	public void setActiveRealm(String realm, String arg1) throws RemoteException;

	/**
	 * Takes a boxed Boolean, unlike the other flag setters, which take a primitive boolean, so a
	 * null can be passed here.
	 */
	public void setClusterSendConcurrentReport(Boolean flag) throws RemoteException;

	public void setDefaultMailFormat(int format, String arg1) throws RemoteException;

	public void setEnableCompress(boolean flag, String arg1) throws RemoteException;

	public void setEnableJSP(boolean flag, String arg1) throws RemoteException;

	public void setEnableNotifyServerDown(boolean flag) throws RemoteException;

	public void setEnablePublishTempToVersion(boolean flag, String arg1) throws RemoteException;

	public void setLoadBalanceCustomClass(String className) throws RemoteException;

	public void setLoadBalanceType(int type) throws RemoteException;

	public void setMailBox(String mailBox, String arg1) throws RemoteException;

	public void setMailPort(int port, String arg1) throws RemoteException;

	public void setMailServer(String server, String arg1) throws RemoteException;

	public void setMessageMode(boolean flag) throws RemoteException;

	public void setNeedSecurity(boolean flag, String arg1) throws RemoteException;

	public void setNotifyServerDownAddress(String address) throws RemoteException;

	public String stopCluster(String arg0) throws RemoteException, ClusterException;

	public String stopServer(String arg0, String arg1) throws RemoteException, ClusterException;
}
