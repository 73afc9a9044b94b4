package jet.server.monitor.jrmon.task;

import jet.server.log.ServiceLogger;
import jet.server.monitor.api.MonitorService;
import jet.server.monitor.jrmon.JRMonitorService;

/**
 * The polling thread of a task monitor: every interval it has the monitor trim its finished
 * tasks (update) while the monitored server runs, and stops the monitor once it doesn't.
 */
class TaskMonitorThread extends Thread {

	private JRTaskMonitor monitor;

	/**
	 * Volatile so a stopRun from another thread is seen by the loop.
	 */
	private volatile boolean stopped = false;

	TaskMonitorThread(JRTaskMonitor monitor) {
		this.monitor = monitor;
		// Daemon so a running monitor doesn't keep the JVM alive.
		setDaemon(true);
	}

	public void run() {
		while (!stopped) {
			try {
				// The thread sleeps first, so the first update comes one interval after start. An
				// interrupt only cuts the sleep short.
				Thread.sleep(monitor.getInterval());
			} catch (InterruptedException e) {
			}
			// Checked again after the sleep so a stopRun during it skips the last update.
			if (stopped)
				return;
			try {
				MonitorService service = monitor.getMonitorService();
				if (((JRMonitorService) service).getJRMonitorServer().isStarting(
						service.getHost(), service.getPort())) {
					monitor.update();
				} else {
					// Once the server isn't running, the monitor stops; MonitorServlet restarts it
					// on the next visit.
					monitor.stop();
				}
			} catch (Exception e) {
				// Errors are logged and polling goes on at the next interval.
				ServiceLogger.logError(e);
			}
		}
	}

	void stopRun() {
		stopped = true;
	}
}
