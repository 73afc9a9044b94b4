/*
 * Keeps the database connection properties of a report server as last read over its remote monitor
 * service, and gives the polling base class a DatabaseMonitorThread and the means to stop it.
 */
package jet.server.monitor.jrmon.database;

import java.rmi.RemoteException;

import jet.server.intf.jrs.RemoteMonitorService;
import jet.server.monitor.api.MonitorService;
import jet.server.monitor.api.database.DatabaseMonitor;
import jet.server.monitor.jrmon.JRPollingMonitor;

/**
 * Watches the database connections of a report server.
 */
public class JRDatabaseMonitor extends JRPollingMonitor implements DatabaseMonitor {

	private java.util.Properties[] current = null;

	public JRDatabaseMonitor(MonitorService monitorService) {
		this(monitorService, monitorService.getDefaultInterval());
	}

	public JRDatabaseMonitor(MonitorService monitorService, int interval) {
		super(monitorService, interval);
	}

	protected Thread newThread() {
		return new DatabaseMonitorThread(this);
	}

	/**
	 * Expects the thread made by newThread; a Thread of any other type fails the cast.
	 */
	protected void stopThread(Thread thread) {
		((DatabaseMonitorThread) thread).stopRun();
	}

	protected void read(RemoteMonitorService remote) throws RemoteException {
		// Replaces the array wholesale, so a caller of getConnections keeps whichever array it
		// already got.
		current = remote.getConnectionProperties();
	}

	/**
	 * the database connections as last read; null before the first read.
	 */
	public java.util.Properties[] getConnections() {
		return current;
	}
}
