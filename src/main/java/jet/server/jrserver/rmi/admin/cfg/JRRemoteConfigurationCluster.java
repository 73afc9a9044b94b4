/*
 * Makes the server's cluster settings reachable by RMI clients. The constructor exports the object
 * and keeps the ConfigurationCluster it is given. Every remote method then calls the method of the
 * same name on that object and returns its result unchanged. No value is checked, converted or
 * cached here, so the wrapped settings decide what a set does and what a get returns. Values sent
 * and returned travel by RMI serialization, so the client and the server each hold their own
 * copies of them.
 */
package jet.server.jrserver.rmi.admin.cfg;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationCluster;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster;

/**
 * The server side of the Cluster settings for RMI clients: each call goes to the settings it wraps.
 */
public class JRRemoteConfigurationCluster extends UnicastRemoteObject implements RemoteConfigurationCluster {
	/**
	 * The settings every call goes to. The constructor sets it once, and it holds all the state,
	 * so changes made through this object show wherever those same settings are used.
	 */
	private ConfigurationCluster delegate = null;

	/**
	 * Exporting happens in the super call, before the settings are stored; if the port cannot be
	 * used, RemoteException is thrown and no object results.
	 */
	public JRRemoteConfigurationCluster(ConfigurationCluster param) throws RemoteException {
		// The port is ServerEnv's fixed RMI server port read by CSUtil.parseInt with 0 as second
		// argument. At 0 the RMI runtime picks a free port, while a fixed number lets all these
		// remote objects share one port in the same JVM.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.delegate = param;
	}

	public void loadProperties() throws RemoteException {
		delegate.loadProperties();
	}

	public boolean isClusterAdminServer() throws RemoteException {
		return delegate.isClusterAdminServer();
	}

	public void setClusterAdminServer(boolean flag) throws RemoteException {
		delegate.setClusterAdminServer(flag);
	}

	public boolean isClusterBackupServer() throws RemoteException {
		return delegate.isClusterBackupServer();
	}

	public void setClusterBackupServer(boolean flag) throws RemoteException {
		delegate.setClusterBackupServer(flag);
	}

	public String getClusterAdminHost() throws RemoteException {
		return delegate.getClusterAdminHost();
	}

	public void setClusterAdminHost(String host) throws RemoteException {
		delegate.setClusterAdminHost(host);
	}

	/**
	 * The port travels as text and is not parsed here, so a value such as "abc" reaches the
	 * wrapped settings as it is.
	 */
	public String getClusterAdminRMIPort() throws RemoteException {
		return delegate.getClusterAdminRMIPort();
	}

	public void setClusterAdminRMIPort(String port) throws RemoteException {
		delegate.setClusterAdminRMIPort(port);
	}

	public String getSharePropertyDirectory() throws RemoteException {
		return delegate.getSharePropertyDirectory();
	}

	public void setSharePropertyDirectory(String dir) throws RemoteException {
		delegate.setSharePropertyDirectory(dir);
	}

	public String getShareRealmDirectory() throws RemoteException {
		return delegate.getShareRealmDirectory();
	}

	public void setShareRealmDirectory(String dir) throws RemoteException {
		delegate.setShareRealmDirectory(dir);
	}

	public String getClusterResourceRoot() throws RemoteException {
		return delegate.getClusterResourceRoot();
	}

	public void setClusterResourceRoot(String dir) throws RemoteException {
		delegate.setClusterResourceRoot(dir);
	}

	public String getShareTempDirectory() throws RemoteException {
		return delegate.getShareTempDirectory();
	}

	public void setShareTempDirectory(String dir) throws RemoteException {
		delegate.setShareTempDirectory(dir);
	}

	public String getShareHistoryDirectory() throws RemoteException {
		return delegate.getShareHistoryDirectory();
	}

	public void setShareHistoryDirectory(String dir) throws RemoteException {
		delegate.setShareHistoryDirectory(dir);
	}

	public boolean isClusterEnabled() throws RemoteException {
		return delegate.isClusterEnabled();
	}

	/**
	 * Unlike the other setters, this one returns a flag, which is the wrapped settings' own answer
	 * passed back unchanged.
	 */
	public boolean setClusterEnabled(boolean flag) throws RemoteException {
		return delegate.setClusterEnabled(flag);
	}

	public boolean hasClusterLicense() throws RemoteException {
		return delegate.hasClusterLicense();
	}

	public int getClusterMemeberID() throws RemoteException {
		return delegate.getClusterMemeberID();
	}

	public String getClusterName() throws RemoteException {
		return delegate.getClusterName();
	}

	/**
	 * These lease and storage getters pass numbers straight through; their units and ranges are
	 * whatever the wrapped settings use.
	 */
	public int getClusterSchedulerLeaseActiveCount() throws RemoteException {
		return delegate.getClusterSchedulerLeaseActiveCount();
	}

	public long getClusterSchedulerLeaseValidTime() throws RemoteException {
		return delegate.getClusterSchedulerLeaseValidTime();
	}

	public long getClusterShedulerLeaseCheckInterval() throws RemoteException {
		return delegate.getClusterShedulerLeaseCheckInterval();
	}

	public int getClusterStorageCrdResultCopies() throws RemoteException {
		return delegate.getClusterStorageCrdResultCopies();
	}

	public int getClusterStorageHistoryCopies() throws RemoteException {
		return delegate.getClusterStorageHistoryCopies();
	}

	public int getClusterStorageRealmCopies() throws RemoteException {
		return delegate.getClusterStorageRealmCopies();
	}

	public boolean isClusterSchedulerLeaseEnabled() throws RemoteException {
		return delegate.isClusterSchedulerLeaseEnabled();
	}

	public void setClusterMemberID(int id) throws RemoteException {
		delegate.setClusterMemberID(id);
	}

	public void setClusterName(String name) throws RemoteException {
		delegate.setClusterName(name);
	}

	public void setClusterSchedulerLeaseActiveCount(int cnt) throws RemoteException {
		delegate.setClusterSchedulerLeaseActiveCount(cnt);
	}

	public void setClusterSchedulerLeaseCheckInterval(long interval) throws RemoteException {
		delegate.setClusterSchedulerLeaseCheckInterval(interval);
	}

	public void setClusterSchedulerLeaseEnabled(boolean flag) throws RemoteException {
		delegate.setClusterSchedulerLeaseEnabled(flag);
	}

	public void setClusterSchedulerLeaseValidTime(long time) throws RemoteException {
		delegate.setClusterSchedulerLeaseValidTime(time);
	}

	public void setClusterStorageCrdResultCopies(int copies) throws RemoteException {
		delegate.setClusterStorageCrdResultCopies(copies);
	}

	public void setClusterStorageHistoryCopies(int copies) throws RemoteException {
		delegate.setClusterStorageHistoryCopies(copies);
	}

	public void setClusterStorageRealmCopies(int copies) throws RemoteException {
		delegate.setClusterStorageRealmCopies(copies);
	}

	public int getShareMemoryNodeNumber() throws RemoteException {
		return delegate.getShareMemoryNodeNumber();
	}

	public void setShareMemoryNodeNumber(int number) throws RemoteException {
		delegate.setShareMemoryNodeNumber(number);
	}
}
