package jet.server.monitor.jrmon.database;

import jet.server.monitor.api.MonitorService;
import jet.server.monitor.api.database.DatabaseMonitor;
import jet.server.monitor.jrmon.JRMonitorService;

/**
 * This class represents a monitor thread
 */
class DatabaseMonitorThread extends Thread {
	/**
	 * the monitor
	 */
	DatabaseMonitor monitor = null;

	/**
	 * the monitor service
	 */
	MonitorService monitorService = null;

	/**
	 * the monitor interval
	 */
	int interval = 10000;

	/**
	 * has stopped?
	 */
	boolean stopped = false;

	/**
	 * Constructs a new <code>DatabaseMonitorThread</code> object
	 * @param monitor the monitor responsible for
	 */
	DatabaseMonitorThread(DatabaseMonitor monitor) {
		this.monitor = monitor;
		interval = monitor.getInterval();
		// The monitor must be a JRDatabaseMonitor, or the cast throws ClassCastException.
		monitorService = ((JRDatabaseMonitor)monitor).getMonitorService();
	}

	/**
	 *  Thread running this monitor while the related service state is 'starting'.
	 *  Whenever the service stops/ died, the mointor thread will be notified as well
	 *  to terminate its running.
	 */
	public void run() {
		while(!stopped) {
			try {
				// The interval is fixed at construction; an interrupt only shortens this sleep.
				Thread.sleep(interval);			
			} catch(InterruptedException e) {
			}
			
			// The monitor is updated only while the server at this host and port is 'starting';
			// otherwise it is stopped. The loop ends only when stopRun sets the flag.
			if(((JRMonitorService) monitorService).getJRMonitorServer().isStarting(monitorService.getHost(), monitorService.getPort())) {
				monitor.update();
			} else {				
				monitor.stop();				
			}			
		}
	}

	/**
	 * Stops this thread
	 */
	public void stopRun() {
		stopped = true;
	}	
}
