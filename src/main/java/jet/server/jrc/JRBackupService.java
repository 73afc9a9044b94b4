package jet.server.jrc;

import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;

import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.cluster.Member;
import jet.server.intf.jrs.BackupService;
import jet.server.jrserver.JRRptServer;
import jet.server.log.ServiceLogger;
import jet.server.util.ServerUtil;

/**
 * This class provides the service of accepting the notification from active server, such as the new active server list,
 * and the promotion notification. If the AdminServer crashed, BackupService on some working server will be contacted and
 * then notified to upgrade to admin. 
 * 
 */
public class JRBackupService extends UnicastRemoteObject implements BackupService {

	private JRRptServer rptServer = null;
	private Member[] activeMembers = null;
	private PromoteThread promoteThread = null;
	private long activeMembersVersion = 0;
	// to indicate whether to create promote thread on local server when upgrading to admin server
	private boolean localMemberEnabled = false;

	public JRBackupService(boolean enableBackupServer) throws RemoteException {
		// exported on the configured fixed RMI port, or on an anonymous port if none is set
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		// This decides whether setRptServer creates a promote thread, and startUpgrading depends
		// on that thread.
		localMemberEnabled = enableBackupServer;
	}

	public Member[] getActiveMembers() {
		return activeMembers;
	}

	/**
	 * The promote thread runs at maximum priority. It exists only when backup was enabled at
	 * construction, and only after this call.
	 */
	public void setRptServer(JRRptServer server) {
		rptServer = server;
		if (localMemberEnabled) {
			promoteThread = new PromoteThread(this);
			promoteThread.setPriority(Thread.MAX_PRIORITY);
			promoteThread.start();
		}
	}

	public boolean isAdminServerCrashed() {
		// Before setRptServer is called, the admin server is reported as not crashed.
		if (rptServer != null)
			return ((JRClusterService) rptServer.getClusterService()).isAdminServerCrashed();
		else
			return false;
	}

	/**
	 * Every failure is logged at level 2 and swallowed, so callers never see an exception. This
	 * method is synchronized with startUpgrading.
	 */
	public synchronized void upgradeToAdminServer() {
		try {
			rptServer.rebuildShareMemoryNode();
			System.out.println(JSvrResource.getMessage("SVR_83"));
			Member local = rptServer.getClusterService().getLocalMember();
			// try to send mail, if failed, ignore it
			if (ServerEnv.enableNotifyServerDown()) {
				try {
					// The subject carries the local server name. The body carries the server name
					// and the current time as text.
					ServerUtil.sendNormalMail(ServerEnv.getNotifyServerDownAddress(),
							null,
							null,
							JSvrResource.getMessage("SVR_89", (Object) local.getServerName()),
							JSvrResource.getMessage("SVR_90", new String[] {local.getServerName(), "" + new Date()}),
							null);
				} catch (Exception e) {
					ServiceLogger.logError(e, 5);
				}
			}
			ServiceLogger.logEvent(6650025, 6);
		} catch (Exception e) {
			ServiceLogger.logError(e, 2);
		}
	}

	@Override
	public synchronized void rebuildRemoteServices(String registryinfo, int registryport) throws RemoteException {
	}

	@Override
	public void refreshActiveMembers(Member[] members, long version) throws RemoteException {
		// The list and its version are stored as given. No version comparison is made here.
		activeMembers = members;
		activeMembersVersion = version;
		JRClusterService cs = (JRClusterService) rptServer.getClusterService();
	}

	@Override
	public synchronized void startUpgrading() throws RemoteException {
		// This throws a ServerException, which is a RemoteException, when no server has been set
		// or backup was disabled. It reaches the remote caller.
		if (rptServer == null || promoteThread == null) {
			throw new ServerException("Can not promoted to admin server: invalid backup server!");
		} else {
			// This only signals the promote thread. The upgrade itself runs on that thread, not in
			// this remote call.
			promoteThread.notifyPromote();
		}
	}
}
