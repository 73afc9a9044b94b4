/*
 * Declares RMI getters and setters for one server's cluster settings. These cover its role as
 * cluster admin or backup server, the admin host and RMI port, the shared property, realm,
 * resource, temp and history directories, and the member ID and cluster name. They also cover the
 * scheduler lease values, the number of copies kept per storage kind, and the share-memory node
 * number. loadProperties, hasClusterLicense and getClusterName offer no matching setter for a
 * value of their own.
 */
package jet.server.api.rmi.admin.cfg;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote view of the cluster configuration of a server.
 */
public interface RemoteConfigurationCluster extends Remote
{
	/**
	 * loadProperties takes no value and returns nothing.
	 */
	public void loadProperties() throws RemoteException;

	public boolean isClusterAdminServer() throws RemoteException;

	public void setClusterAdminServer(boolean flag) throws RemoteException;

	public boolean isClusterBackupServer() throws RemoteException;

	public void setClusterBackupServer(boolean flag) throws RemoteException;

	public String getClusterAdminHost() throws RemoteException;

	public void setClusterAdminHost(String host) throws RemoteException;

	/**
	 * The admin RMI port travels as a String in both directions, not as an int.
	 */
	public String getClusterAdminRMIPort() throws RemoteException;

	public void setClusterAdminRMIPort(String port) throws RemoteException;

	public String getSharePropertyDirectory() throws RemoteException;

	public void setSharePropertyDirectory(String dir) throws RemoteException;

	public String getShareRealmDirectory() throws RemoteException;

	public void setShareRealmDirectory(String dir) throws RemoteException;

	public String getClusterResourceRoot() throws RemoteException;

	public void setClusterResourceRoot(String dir) throws RemoteException;

	public String getShareTempDirectory() throws RemoteException;

	public void setShareTempDirectory(String dir) throws RemoteException;

	public String getShareHistoryDirectory() throws RemoteException;

	public void setShareHistoryDirectory(String dir) throws RemoteException;

	public boolean isClusterEnabled() throws RemoteException;

	/**
	 * Among the setters here, only setClusterEnabled returns a boolean; every other setter is
	 * void.
	 */
	public boolean setClusterEnabled(boolean flag) throws RemoteException;

	public boolean hasClusterLicense() throws RemoteException;

	/**
	 * The getter and setter of the member ID are spelled differently (getClusterMemeberID and
	 * setClusterMemberID), so each must be called by its exact name.
	 */
	public int getClusterMemeberID() throws RemoteException;

	public String getClusterName() throws RemoteException;

	public int getClusterSchedulerLeaseActiveCount() throws RemoteException;

	/**
	 * Lease valid time and check interval are longs, while the lease active count is an int.
	 */
	public long getClusterSchedulerLeaseValidTime() throws RemoteException;

	/**
	 * As with the member ID, this getter is spelled getClusterShedulerLeaseCheckInterval while its
	 * setter is setClusterSchedulerLeaseCheckInterval.
	 */
	public long getClusterShedulerLeaseCheckInterval() throws RemoteException;

	/**
	 * The three copy counts, for CRD results, history and realm, are plain ints with no range
	 * fixed by this interface.
	 */
	public int getClusterStorageCrdResultCopies() throws RemoteException;

	public int getClusterStorageHistoryCopies() throws RemoteException;

	public int getClusterStorageRealmCopies() throws RemoteException;

	public boolean isClusterSchedulerLeaseEnabled() throws RemoteException;

	public void setClusterMemberID(int id) throws RemoteException;

	public void setClusterName(String name) throws RemoteException;

	public void setClusterSchedulerLeaseActiveCount(int cnt) throws RemoteException;

	public void setClusterSchedulerLeaseCheckInterval(long interval) throws RemoteException;

	public void setClusterSchedulerLeaseEnabled(boolean flag) throws RemoteException;

	public void setClusterSchedulerLeaseValidTime(long time) throws RemoteException;

	public void setClusterStorageCrdResultCopies(int copies) throws RemoteException;

	public void setClusterStorageHistoryCopies(int copies) throws RemoteException;

	public void setClusterStorageRealmCopies(int copies) throws RemoteException;

	/**
	 * The share-memory node number is an int both ways; the interface itself sets no range on it.
	 */
	public int getShareMemoryNodeNumber() throws RemoteException;

	public void setShareMemoryNodeNumber(int number) throws RemoteException;
}
