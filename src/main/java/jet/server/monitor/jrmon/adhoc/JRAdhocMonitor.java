package jet.server.monitor.jrmon.adhoc;

import java.rmi.RemoteException;

import jet.server.intf.jrs.RemoteMonitorService;
import jet.server.monitor.api.MonitorService;
import jet.server.monitor.api.adhoc.AdhocMonitor;
import jet.server.monitor.jrmon.JRPollingMonitor;

/**
 * Watches the sessions of the web (ad hoc) clients of a report server.
 */
public class JRAdhocMonitor extends JRPollingMonitor implements AdhocMonitor {

	/**
	 * Replaced as a whole by each read, never merged. A failing read leaves the last value in
	 * place.
	 */
	private java.util.Vector current = null;

	public JRAdhocMonitor(MonitorService monitorService) {
		this(monitorService, monitorService.getDefaultInterval());
	}

	public JRAdhocMonitor(MonitorService monitorService, int interval) {
		super(monitorService, interval);
	}

	protected Thread newThread() {
		return new AdhocMonitorThread(this);
	}

	/**
	 * The cast holds only for threads made by newThread.
	 */
	protected void stopThread(Thread thread) {
		((AdhocMonitorThread) thread).stopRun();
	}

	/**
	 * If the remote call throws, current is not assigned, so callers keep seeing the previous
	 * sessions.
	 */
	protected void read(RemoteMonitorService remote) throws RemoteException {
		current = remote.getAllUserSessions();
	}

	/**
	 * the sessions of the web (ad hoc) clients as last read; null before the first read.
	 */
	public java.util.Vector getUserSessions() {
		return current;
	}
}
