/*
 * Runs one report task on its own thread and records how it ended. Any error, whether thrown or
 * reported by the task, is written to both the on-demand and the large-report managers, and an
 * email is sent if requested. The thread then notifies the termination listener and drops the
 * large-report entry. Finally it sets done and wakes every thread waiting on the shared lock;
 * callers then read isDone and getFailure.
 */
package jet.server.jrc;

import java.util.Date;

import jet.server.jrserver.JROndemandReportManager;
import jet.server.log.ServiceLogger;
import jet.server.schedule.jrtasks.MonitorThread;
import jet.server.schedule.jrtasks.RunAndViewTermLsn;
import jet.server.schedule.jrtasks.ViewRptTask;

class RunRptThread extends Thread {

	private boolean done = false;
	private ViewRptTask task;
	RunAndViewTermLsn termListener = null;
	private Throwable failure = null;
	private boolean sendEmail = false;
	private JRTaskManager manager = null;
	private MonitorThread monitor = null;
	/**
	 * Shared with the waiting threads; done is set and notifyAll is called while holding it.
	 */
	private Object lock = null;
	
	synchronized public void setSendEmail(boolean value) {
		sendEmail = value;
	}

	public RunRptThread(JRTaskManager manager, ViewRptTask task, Object lock) {
		this.task = task;
		this.manager = manager;
		this.termListener = manager.runAndViewTermLsn;
		this.lock = lock;
	}

	public void run() {
		runReport();
	}

	private void runReport() {
		JROndemandReportManager ondmdManager = manager.ondemandManager;
		JROndemandReportManager rptMan = manager.largeReportManager;
		Date startTime = new Date();
		// The monitor is taken from the manager if it has one, otherwise created and registered
		// there, so later report threads reuse the same instance.
		if (monitor == null) {
			if (manager.getMonitorRunning()!=null) {
				this.monitor = manager.getMonitorRunning();
			} else {
				this.monitor = new MonitorThread();
				manager.setMonitorRunning(this.monitor);
			}
		}

		String rptName = (String) task.getValue("rstName");
		String ondmdID = task.getOndemandID();
		String errorMsg = null;
		try {
			task.runReport();
		} catch (Throwable t) {
			failure = t;
			errorMsg = t.getMessage();
			ServiceLogger.logError(t);
		} finally {

			try {
				// A message from a thrown exception takes precedence; the task's own error message
				// is used only when nothing was thrown.
				if (errorMsg == null) {
					if (task.hasError()) {
						errorMsg = task.getErrorMsg();
					}
				}
				if (errorMsg != null) {
					// maybe have error
					ondmdManager.setOndemandErrorMessage(ondmdID, errorMsg);
					rptMan.setErrorMessage(rptName, errorMsg);
				}
				try {
					if (sendEmail)  {
						task.sendEmail(false);
					}
				} catch (Throwable et) {
					ServiceLogger.logError(et);
				}
			} catch (Exception ex2) {
				ServiceLogger.logError(ex2, 3);
			} finally {

				// Cleanup runs even when error reporting or emailing fails.
				termListener.terminated(task);
				rptMan.removeLargeReport(rptName, false);
				task.setStatus("Running Completed");
				task = null;
				synchronized (lock) {
					done = true;
					lock.notifyAll();
				}

			}

		}

	}

	synchronized boolean isDone() {
		return done;
	}

	synchronized Throwable getFailure() {
		return failure;
	}

}
