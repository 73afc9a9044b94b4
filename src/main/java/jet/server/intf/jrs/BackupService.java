package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;

import jet.server.api.cluster.Member;
import jet.server.jrserver.JRRptServer;

/**
 * The backup of the admin server of a cluster: it follows the members, and takes over as admin
 * server when that one has crashed.
 */
public interface BackupService extends Remote
{
	public Member[] getActiveMembers() throws RemoteException;

	public void setRptServer(JRRptServer server) throws RemoteException;

	/**
	 * Every method here declares only RemoteException. No checked exception tells a caller why a
	 * takeover step failed.
	 */
	public boolean isAdminServerCrashed() throws RemoteException;

	public void upgradeToAdminServer() throws RemoteException;

	public void rebuildRemoteServices(String registryinfo, int registryport) throws RemoteException;

	public void refreshActiveMembers(Member[] members, long version) throws RemoteException;

	public void startUpgrading() throws RemoteException;
}
