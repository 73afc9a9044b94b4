package jet.server.monitor.jrmon.database;

import java.rmi.RemoteException;

import jet.server.intf.jrs.RemoteMonitorService;
import jet.server.log.ServiceLogger;
import jet.server.monitor.api.MonitorService;
import jet.server.monitor.api.database.DatabaseMonitor;
import jet.server.monitor.jrmon.JRMonitorService;

/**
 * Watches the database connections of a report server: while started, its polling thread reads them from the
 * server's remote monitor service every interval.
 */
public class JRDatabaseMonitor implements DatabaseMonitor {

	private MonitorService monitorService;

	private int interval;

	private DatabaseMonitorThread thread = null;

	private java.util.Properties[] current = null;

	public JRDatabaseMonitor(MonitorService monitorService) {
		this(monitorService, monitorService.getDefaultInterval());
	}

	public JRDatabaseMonitor(MonitorService monitorService, int interval) {
		this.monitorService = monitorService;
		this.interval = interval;
	}

	public MonitorService getMonitorService() {
		return monitorService;
	}

	public int getInterval() {
		return interval;
	}

	public synchronized void start() {
		if (thread != null)
			return;
		update();
		thread = new DatabaseMonitorThread(this);
		thread.setDaemon(true);
		thread.start();
	}

	public synchronized void stop() {
		if (thread != null) {
			thread.stopRun();
			thread = null;
		}
	}

	public void update() {
		RemoteMonitorService remote = ((JRMonitorService) monitorService).getRemoteMonitorService();
		if (remote == null)
			return;
		try {
			current = remote.getConnectionProperties();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * the database connections as last read; null before the first read.
	 */
	public java.util.Properties[] getConnections() {
		return current;
	}
}
