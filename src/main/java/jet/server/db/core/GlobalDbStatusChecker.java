/*
 * Decides at startup whether this server may use the shared database, then keeps its ownership
 * record fresh. The constructor runs initStatus, which checks the stored status under a database
 * lock and retries every 10 s until checkStatus allows startup, sometimes writing the local
 * status. After that a daemon RefreshThread restamps the record every 120 s. In standalone mode it
 * runs from the start; in a cluster it runs only on the coordinator, switched by viewAccepted. On
 * shutdown the record is marked inactive, but only if this server wrote it. updateStatus,
 * setRefreshing, upgradeFinished and startupFinished synchronize on executeInLock.
 */
package jet.server.db.core;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Properties;

import jet.server.ServerEnv;
import jet.server.api.cluster.ClusterException;
import jet.server.cluster.ClusterEnv;
import jet.server.cluster.core.ClusterServer;
import jet.server.cluster.core.JRView;
import jet.server.cluster.core.MemberListenerAdapter;
import jet.server.db.cfg.PropsTable;
import jet.server.db.core.trans.ExecuteCallback;
import jet.server.jrc.JRMember;
import jet.server.log.ServiceLogger;

class GlobalDbStatusChecker extends MemberListenerAdapter {
	private static final String STATUS_PROP = "GlobalDB_Status";
	private PropsTable propsTable;
	private String dbSignature;
	
	private GlobalDbStatus dbStatus;
	private GlobalDbStatus localStatus;
	/**
	 * Set when no status had been stored yet.
	 */
	private boolean propsEmpty = false;
	private boolean pendingUpgrade = false;

	private RefreshThread refreshThread;
	/**
	 * Set once this server has written its own status. Without it, updateStatus(false) does
	 * nothing, so a server that joined a live database never marks that database closed.
	 */
	private boolean statusWritten = false;
	private final Object executeInLock = new Object();

	public GlobalDbStatusChecker(PropsTable propsTable) throws Exception {
		this.propsTable = propsTable;
		init();
	}

	private void init() throws Exception {
		// This must run before the listener is registered, because connected reads the dbSignature
		// that checkStatus sets.
		initStatus();	// 检查数据库状态，直到可以启动

		if(ClusterEnv.isClusterEnabled()) {
			ClusterServer.getMemberService().addMemberListener(this);
		} else {
			setRefreshing(true);
		}
	}
	
	public void close() {
		close(true);
	}
	
	/**
	 * checkStatus calls this with execute=false on failure, which stops refreshing without writing
	 * a closed status.
	 */
	private void close(boolean execute) {
		try {
			setRefreshing(false);
			if(execute) {
				if( ClusterEnv.isClusterEnabled() == false )	// 集群的时候，会在beforeShutdown中执行
					updateStatus(false);
			}
		} catch(Throwable e) {
			ServiceLogger.logError(e);
		}
		
		propsTable = null;
	}

	// 集群成员加入时检查数据库签名。
	public void connected(final JRMember m) throws ClusterException {
		// Compares the signature adopted in checkStatus with the coordinator's signature. If the
		// database carries this member's own signature, this server took the database over while
		// joining a different cluster; otherwise the database belongs to someone else.
		JRMember coordinator = ClusterServer.getMemberService().getCoordinator();
		
		if(dbSignature.equals(coordinator.getSignature()) == false) {
			ServiceLogger.logDebug("GlobalDatabase:: coordinator=" + coordinator + ", signature=" + coordinator.getSignature());
			ServiceLogger.logDebug("GlobalDatabase:: localMember=" + m + ", signature=" + m.getSignature());
			ServiceLogger.logDebug("GlobalDatabase:: dbSignature=" + dbSignature);
			if(dbSignature.equals(m.getSignature())) {
				throw new ClusterException("JReport Server failed to start because the specified server database is different with the current JReport Cluster.");
			}
			throw new ClusterException("JReport Server failed to start because the specified server database is already being used by another JReport Server or JReport Cluster.");
		}
		
		// Once the signatures match, the current view starts refreshing if this member is the
		// coordinator.
		viewAccepted(ClusterServer.getMemberService().getView());
	}
	
	public void viewAccepted(JRView view) {
		try {
			// Only the coordinator restamps the record, so a cluster has one writer and every
			// other member stops its thread.
			final boolean isCoordinator = ClusterServer.getMemberService().isCoordinator();
			setRefreshing(isCoordinator);
		} catch(Exception e) {
			ServiceLogger.logError(e);
		}
	}
	
	public void beforeShutdown() {
		try {
			setRefreshing(false);
			
			// Only the last member marks the database inactive. Otherwise a member leaving would
			// make a still-running cluster look closed.
			if( ClusterServer.getMemberService().getMembers().size() == 1 )
				updateStatus(false);
		} catch(Exception e) {
			ServiceLogger.logError(e);
		}
	}

	// 检查数据库签名
	private void initStatus() throws Exception {
		localStatus = GlobalDbStatus.createLocal();

		// Runs checkStatus under the "CFG_PROPS_2" lock. A false result means the first node is
		// still starting, so the loop sleeps 10 s and retries. Exceptions are wrapped in
		// SQLException and abort startup.
		while(!(Boolean)((DatabaseImpl)this.propsTable.getDatabase()).getTransExecutor().executeInLock("CFG_PROPS_2", new ExecuteCallback() {
			public Object execute(Connection con) throws SQLException {
				try {
					return new Boolean(checkStatus(con));
				} catch(Exception e) {
					throw new SQLException(e);
				}
			}
		})) {
			Thread.sleep(10000L);
		}
	}
	
	private boolean checkStatus(Connection con) throws Exception {
		try {
			// The time comes from the database, so stamps written by different hosts are compared
			// on one clock.
			Timestamp now = propsTable.getDBAdapter().getCurrentTimestamp();
			localStatus.setTimestamp(now.getTime());
			
			Properties props = propsTable.queryProp(STATUS_PROP);
			dbStatus = GlobalDbStatus.fromProperties(props);
			this.propsEmpty = props.size() == 0;
			pendingUpgrade = ((Boolean)dbStatus.isPendingUpgrade.get()).booleanValue();
			if( ClusterEnv.isClusterEnabled() ) {
				if(propsEmpty) {
					// 如果表为空，是否需要升级取决于是否为旧的主从集群
					pendingUpgrade = ServerEnv.isObsoleteMasterSlaveCluster();
				}
			} else {
				// 非集群的时候，在升级完成后，会重设置
				pendingUpgrade = true;
			}
			localStatus.isPendingUpgrade.set(pendingUpgrade);
			
			ServiceLogger.logDebug("GlobalDatabase:: check database status: \n\t now=" + now 
					+ ", lastTimestamp=" + new Timestamp(((Long)dbStatus.timestamp.get()).longValue())
					+ "\n\t dbStatus=" + dbStatus
					+ "\n\t mystatus=" + localStatus);

			// Throws when the database is in use by an incompatible server or another cluster.
			boolean isActive = dbStatus.check(now);
			if(isActive) {
				// 等待第一个服务启动完成
				if(((Boolean)dbStatus.isFinishedStartup.get()).booleanValue() == false) {
					ServiceLogger.logDebug("GlobalDatabase:: waiting the first node startup finished...");
					return false;
				}
				
				// Joining a live database means no upgrade, and the stored owner's signature is
				// adopted.
				pendingUpgrade = false;
				dbSignature = dbStatus.getSignature();
			} else {
				ServiceLogger.logDebug("GlobalDatabase:: update database status to: " + localStatus);
				// A free or timed-out database is taken over by writing the local status on the
				// same locked connection.
				propsTable.doUpdateProp(con, STATUS_PROP, localStatus.toProperties(), true);
				statusWritten = true;
				// The written record keeps the value set above, but the field that
				// isPendingUpgrade returns stays true only in cluster mode.
				pendingUpgrade = this.pendingUpgrade && ClusterEnv.isClusterEnabled();
				dbSignature = localStatus.getSignature();
			}
			
			ServiceLogger.logDebug("GlobalDatabase:: begin startup: isPendingUpgrade=" + pendingUpgrade);
			return true;
		} catch(SQLException e) {
			close(false);
			throw e;
		} catch(Exception e) {
			System.err.println(e.getMessage());
			close(false);
			throw e;
		}
	}
	
	private void updateStatus(final boolean active) throws SQLException {
		synchronized(executeInLock) {
			// If this server never wrote the record, closing leaves it alone.
			if(!active && !statusWritten)
				return;
				
			if(!active)
				ServiceLogger.logDebug("GlobalDatabase:: to close db status.");
			else
				ServiceLogger.logDebug("GlobalDatabase:: to update db status.", 6);
			
			localStatus.setTimestamp(propsTable.getDBAdapter().getCurrentTimestamp().getTime());
			localStatus.setActive(active);
			propsTable.updateProp(STATUS_PROP, localStatus.toProperties(), true);
			statusWritten = true;
		}
	}
	
	// 启动或停止定时刷新数据库状态的线程
	private void setRefreshing(boolean run) throws SQLException {
		synchronized(executeInLock) {
			if(run) {
				// A running thread is reused; a new one is started only if none exists or the last
				// one was stopped.
				if(refreshThread == null || refreshThread.stopped) {
					refreshThread = new RefreshThread();
					refreshThread.start();
					ServiceLogger.logDebug("GlobalDatabase:: start status-refresh.");
				}
			} else {
				if(refreshThread != null) {
					// The flag ends the loop, and the interrupt cuts the 120 s sleep short so the
					// thread exits promptly.
					refreshThread.stopped = true;
					refreshThread.interrupt();
					refreshThread = null;
					ServiceLogger.logDebug("GlobalDatabase:: stop status-refresh.");
				}
			}
		}
	}
	
	private class RefreshThread extends Thread {
		private boolean stopped = false;
		
		RefreshThread() {
			super("DbStatusRefresh");
			super.setDaemon(true);
		}
		
		public void run() {
			// The record is restamped before each 120000 ms sleep, which keeps it inside the
			// 130000 ms live window that GlobalDbStatus.check uses.
			while(!this.stopped) {
				try {
					updateStatus(true);
				} catch(Throwable e) {
					// A failed write is logged, and the loop goes on to retry after the next
					// sleep.
					ServiceLogger.logError(e, 2);
				} finally {
					try {
						Thread.sleep(120000L);
					} catch(InterruptedException e) {
					}
				}
			}
		}
	}

	boolean isPendingUpgrade() {
		return this.pendingUpgrade;
	}
	
	/**
	 * Clears the flag and writes it to the database at once, so other servers reading the record
	 * see that the upgrade is done.
	 */
	void upgradeFinished() throws Exception {
		synchronized(executeInLock) {
			if(!this.pendingUpgrade)
				return;
			
			this.pendingUpgrade = false;
			localStatus.isPendingUpgrade.set(this.pendingUpgrade);
			updateStatus(true);
			ServiceLogger.logDebug("GlobalDatabase:: upgrade finished.");
		}
	}
	
	void startupFinished() throws SQLException {
		synchronized(executeInLock) {
			if(((Boolean)localStatus.isFinishedStartup.get()).booleanValue())
				return;
			
			// The flag is set locally in every case, but it is written only by the server that
			// owns the record, so nodes waiting in checkStatus can then proceed.
			localStatus.isFinishedStartup.set(true);
			if(statusWritten)
				updateStatus(true);
			ServiceLogger.logDebug("GlobalDatabase:: startup finished.");
		}
	}

}
