/*
 * Getter and setter pairs for the cluster settings: node roles (admin, backup), the admin host and
 * RMI ports, shared directories, scheduler lease timing, storage copy counts, and the member ID
 * and name. loadProperties is declared beside them, and hasClusterLicense is read-only.
 */
package jet.server.api.admin.cfg;

/**
 * The cluster settings of the server.
 */
public interface ConfigurationCluster
{
	/**
	 * Takes and returns nothing, so whatever it loads reaches callers only through the getters.
	 */
	public abstract void loadProperties();

	public abstract boolean isClusterAdminServer();

	public abstract void setClusterAdminServer(boolean flag);

	public abstract boolean isClusterBackupServer();

	public abstract void setClusterBackupServer(boolean flag);

	public abstract String getClusterAdminHost();

	public abstract void setClusterAdminHost(String host);

	/**
	 * RMI ports here are Strings, not ints as in ConfigurationService, so callers parse them when
	 * they need a number.
	 */
	public abstract String getClusterAdminRMIPort();

	public abstract void setClusterAdminRMIPort(String port);

	public abstract String getServerRMIPort();

	public abstract void setServerRMIPort(String port);

	/**
	 * The four share directories (property, realm, temp, history) and the cluster resource root
	 * are each a String path with its own setter.
	 */
	public abstract String getSharePropertyDirectory();

	public abstract void setSharePropertyDirectory(String dir);

	public abstract String getShareRealmDirectory();

	public abstract void setShareRealmDirectory(String dir);

	public abstract String getClusterResourceRoot();

	public abstract void setClusterResourceRoot(String dir);

	public abstract String getShareTempDirectory();

	public abstract void setShareTempDirectory(String dir);

	public abstract String getShareHistoryDirectory();

	public abstract void setShareHistoryDirectory(String dir);

	public abstract boolean isClusterEnabled();

	/**
	 * Unlike every other setter in this interface, setClusterEnabled returns a boolean.
	 */
	public abstract boolean setClusterEnabled(boolean flag);

	/**
	 * Has no setter here, so the license state can only be read through this interface.
	 */
	public abstract boolean hasClusterLicense();

	public abstract int getClusterMemeberID();

	public abstract String getClusterName();

	/**
	 * The lease active count is an int, while the valid time and the check interval are longs.
	 */
	public abstract int getClusterSchedulerLeaseActiveCount();

	public abstract long getClusterSchedulerLeaseValidTime();

	public abstract long getClusterShedulerLeaseCheckInterval();

	/**
	 * The copy counts for Crd results, history and realm are three separate ints, each with its
	 * own setter.
	 */
	public abstract int getClusterStorageCrdResultCopies();

	public abstract int getClusterStorageHistoryCopies();

	public abstract int getClusterStorageRealmCopies();

	public abstract boolean isClusterSchedulerLeaseEnabled();

	public abstract void setClusterMemberID(int id);

	public abstract void setClusterName(String name);

	public abstract void setClusterSchedulerLeaseActiveCount(int cnt);

	public abstract void setClusterSchedulerLeaseCheckInterval(long interval);

	public abstract void setClusterSchedulerLeaseEnabled(boolean flag);

	public abstract void setClusterSchedulerLeaseValidTime(long time);

	public abstract void setClusterStorageCrdResultCopies(int copies);

	public abstract void setClusterStorageHistoryCopies(int copies);

	public abstract void setClusterStorageRealmCopies(int copies);

	/**
	 * The share memory node number is an int with its own getter and setter pair.
	 */
	public abstract int getShareMemoryNodeNumber();

	public abstract void setShareMemoryNodeNumber(int number);
}
