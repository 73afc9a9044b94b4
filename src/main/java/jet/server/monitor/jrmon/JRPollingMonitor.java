package jet.server.monitor.jrmon;

import java.rmi.RemoteException;

import jet.server.intf.jrs.RemoteMonitorService;
import jet.server.log.ServiceLogger;
import jet.server.monitor.api.MonitorService;

/**
 * A monitor of a report server: while started, its polling thread reads the state from the
 * server's remote monitor service every interval.
 */
public abstract class JRPollingMonitor {

	private MonitorService monitorService;

	private int interval;

	private Thread thread = null;

	protected JRPollingMonitor(MonitorService monitorService, int interval) {
		this.monitorService = monitorService;
		this.interval = interval;
	}

	/**
	 * A new polling thread of this monitor.
	 */
	protected abstract Thread newThread();

	/**
	 * Ends the polling thread.
	 */
	protected abstract void stopThread(Thread thread);

	/**
	 * Reads the state from the server's remote monitor service.
	 */
	protected abstract void read(RemoteMonitorService remote) throws RemoteException;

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
		thread = newThread();
		thread.setDaemon(true);
		thread.start();
	}

	public synchronized void stop() {
		if (thread != null) {
			stopThread(thread);
			thread = null;
		}
	}

	public void update() {
		RemoteMonitorService remote = ((JRMonitorService) monitorService).getRemoteMonitorService();
		if (remote == null)
			return;
		try {
			read(remote);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			((JRMonitorService) monitorService).reset();
		}
	}
}
