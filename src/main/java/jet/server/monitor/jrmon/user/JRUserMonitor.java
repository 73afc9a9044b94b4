/*
 * Keeps the user sessions of a report server as last read over its remote monitor service, and
 * gives the polling base class a UserMonitorThread and the means to stop it.
 */
package jet.server.monitor.jrmon.user;

import java.rmi.RemoteException;

import jet.server.intf.jrs.RemoteMonitorService;
import jet.server.monitor.api.MonitorService;
import jet.server.monitor.api.user.UserMonitor;
import jet.server.monitor.jrmon.JRPollingMonitor;

/**
 * Watches the user sessions of a report server.
 */
public class JRUserMonitor extends JRPollingMonitor implements UserMonitor {

	private java.util.Vector current = null;

	public JRUserMonitor(MonitorService monitorService) {
		this(monitorService, monitorService.getDefaultInterval());
	}

	public JRUserMonitor(MonitorService monitorService, int interval) {
		super(monitorService, interval);
	}

	protected Thread newThread() {
		return new UserMonitorThread(this);
	}

	/**
	 * The cast holds only for threads made by newThread.
	 */
	protected void stopThread(Thread thread) {
		((UserMonitorThread) thread).stopRun();
	}

	protected void read(RemoteMonitorService remote) throws RemoteException {
		// Swaps in the newly read Vector; getUserSessions hands out that same object, not a copy.
		current = remote.getAllUserSessions();
	}

	/**
	 * the user sessions as last read; null before the first read.
	 */
	public java.util.Vector getUserSessions() {
		return current;
	}
}
