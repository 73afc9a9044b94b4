package jet.server.monitor.jrmon.adhoc;

import jet.server.monitor.api.MonitorService;
import jet.server.monitor.api.adhoc.AdhocMonitor;
import jet.server.monitor.jrmon.JRMonitorService;
import jet.server.monitor.jrmon.MonitorEnv;

/**
 * This class represents a monitor thread
 */
class AdhocMonitorThread extends Thread {
	/**
	 * the monitor
	 */
	AdhocMonitor monitor = null;

	/**
	 * the monitor service
	 */
	MonitorService monitorService = null;

	/**
	 * the monitor interval
	 */
	int interval = 2000;

	/**
	 * has stopped?
	 */
	boolean stopped = false;

	/**
	 * Constructs a new <code>AdhocMonitorThread</code> object
	 * @param monitor the monitor responsible for
	 */
	AdhocMonitorThread(AdhocMonitor monitor) {
		// The monitor must be a JRAdhocMonitor, or the cast throws ClassCastException; the service
		// is read once here and reused every cycle.
		this.monitor = monitor;
		interval = monitor.getInterval();
		monitorService = ((JRAdhocMonitor)monitor).getMonitorService();
	}

	/**
	 * Thread running this monitor while the related service state is 'starting'.  
	 * Whenever the service stops/ died, the mointor thread will be notified as well
	 * to terminate its running. 
	 */
	public void run() {
		while(!stopped) {
			try {
				// An interrupt only cuts the sleep short; the loop keeps running until stopRun
				// sets the flag.
				Thread.sleep(interval);			
			} catch(InterruptedException e) {
			}
			
			// The refresh interval is read again each cycle, so a changed setting applies from the
			// next sleep. It is clamped to 2000..10000 ms: 500 becomes 2000, 30000 becomes 10000.
			interval = MonitorEnv.getDefaultRefreshInterval();
			if(interval < 2000)
				interval = 2000;
			else if(interval > 10000)
				interval = 10000;
			
			// The monitor is updated only while its server is in the 'starting' state; otherwise
			// it is stopped.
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
