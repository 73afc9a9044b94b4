package jet.server.monitor.jrmon.user;

import java.rmi.RemoteException;

import jet.server.intf.jrs.RemoteMonitorService;
import jet.server.log.ServiceLogger;
import jet.server.monitor.api.MonitorService;
import jet.server.monitor.api.user.UserMonitor;
import jet.server.monitor.jrmon.JRMonitorService;

/**
 * Watches the user sessions of a report server: while started, its polling thread reads them from the
 * server's remote monitor service every interval.
 */
public class JRUserMonitor implements UserMonitor {

	private MonitorService monitorService;

	private int interval;

	private UserMonitorThread thread = null;

	private java.util.Vector current = null;

	public JRUserMonitor(MonitorService monitorService) {
		this(monitorService, monitorService.getDefaultInterval());
	}

	public JRUserMonitor(MonitorService monitorService, int interval) {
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
		thread = new UserMonitorThread(this);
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
			current = remote.getAllUserSessions();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * the user sessions as last read; null before the first read.
	 */
	public java.util.Vector getUserSessions() {
		return current;
	}
}
