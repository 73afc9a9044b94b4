package jet.server.monitor.jrmon.adhoc;

import java.rmi.RemoteException;

import jet.server.intf.jrs.RemoteMonitorService;
import jet.server.log.ServiceLogger;
import jet.server.monitor.api.MonitorService;
import jet.server.monitor.api.adhoc.AdhocMonitor;
import jet.server.monitor.jrmon.JRMonitorService;

/**
 * Watches the sessions of the web (ad hoc) clients of a report server: while started, its polling thread reads them from the
 * server's remote monitor service every interval.
 */
public class JRAdhocMonitor implements AdhocMonitor {

	private MonitorService monitorService;

	private int interval;

	private AdhocMonitorThread thread = null;

	private java.util.Vector current = null;

	public JRAdhocMonitor(MonitorService monitorService) {
		this(monitorService, monitorService.getDefaultInterval());
	}

	public JRAdhocMonitor(MonitorService monitorService, int interval) {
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
		thread = new AdhocMonitorThread(this);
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
	 * the sessions of the web (ad hoc) clients as last read; null before the first read.
	 */
	public java.util.Vector getUserSessions() {
		return current;
	}
}
