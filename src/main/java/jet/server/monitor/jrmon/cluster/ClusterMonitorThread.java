package jet.server.monitor.jrmon.cluster;

import jet.server.log.ServiceLogger;
import jet.server.monitor.jrmon.intf.ClusterMonitor;

/**
 * This class represents a monitor thread
 */
class ClusterMonitorThread extends Thread {
	/**
	 * the monitor
	 */
	ClusterMonitor monitor = null;

	/**
	 * the monitor interval
	 */
	int interval = 10000;

	/**
	 * has stopped?
	 */	
	boolean stopped = false;

	/**
	 * Constructs a new <code>ClusterMonitorThread</code> object
	 * @param monitor the monitor responsible for
	 */
	ClusterMonitorThread(ClusterMonitor monitor) {
		// The interval is read once here and never refreshed, unlike the adhoc thread.
		this.monitor = monitor;		
		interval = monitor.getInterval();
	}

	/**
	 *  Thread running this monitor 
	 */
	public void run() {
		while(!stopped) {
			try {
				// An interrupt only shortens the wait; it does not end the loop.
				Thread.sleep(interval);			
			} catch(InterruptedException e) {
			}
			
			// A failing update is logged and the loop goes on, so one bad cycle does not kill the
			// thread.
			try {
				monitor.update();			
			} catch (Exception e) {
				ServiceLogger.logError(e);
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
