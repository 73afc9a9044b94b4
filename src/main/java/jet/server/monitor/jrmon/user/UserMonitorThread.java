/*
 * Polls a user monitor on a fixed interval taken from that monitor. Each cycle sleeps, then asks
 * the monitor server whether the monitored host and port are starting, and calls update if they
 * are or stop if not. The loop checks the stop flag set by stopRun only at the top of each cycle,
 * so one sleep and one check can still run after the request.
 */
package jet.server.monitor.jrmon.user;

import jet.server.monitor.api.MonitorService;
import jet.server.monitor.api.user.UserMonitor;
import jet.server.monitor.jrmon.JRMonitorService;

class UserMonitorThread extends Thread {

	UserMonitor userMonitor = null;
	MonitorService monitorService = null;
	int interval = 10000;
	boolean stopRequested = false;

	UserMonitorThread(UserMonitor userMonitor) {
		this.userMonitor = userMonitor;
		interval = userMonitor.getInterval();
		// The cast requires the monitor to be a JRUserMonitor, or construction throws
		// ClassCastException.
		monitorService = ((JRUserMonitor) userMonitor).getMonitorService();
	}

	public void run() {
		while (true) {
			if (stopRequested)
				return;
			try {
				Thread.sleep(interval);				
			} catch (InterruptedException e) {
			}
			if (((JRMonitorService) monitorService).getJRMonitorServer()
					.isStarting(monitorService.getHost(),
							monitorService.getPort())) {
				userMonitor.update();
			} else {
				userMonitor.stop();
			}
		}
	}

	public void stopRun() {
		stopRequested = true;
	}

}
