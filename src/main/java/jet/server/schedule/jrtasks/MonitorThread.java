/*
 * Buffers records of running, finished and deleted report tasks in three queues, and on a
 * background timer moves each record into the running or finished report table, or removes it from
 * the running table, once it is at least one interval old. Callers on other threads add records
 * through the notify methods, and the run loop drains them after each sleep. Each queue is shared
 * between those threads and guarded by locking the queue object itself. The running and finished
 * queues are kept sorted by submitted time and end time, so the oldest records sit at the front.
 * The constructor starts the thread, and destroy ends the loop after its current sleep.
 */
package jet.server.schedule.jrtasks;

import guitools.toolkit.JDebug;

import java.util.Date;
import java.util.Vector;

import jet.cs.TaskIntf;
import jet.cs.util.APIUtil;
import jet.server.ServerEnv;
import jet.server.api.monitor.FinishedReportTable;
import jet.server.api.monitor.RunningReport;
import jet.server.api.monitor.RunningReportTable;
import jet.server.jrserver.monitor.JRFinishedReport;
import jet.server.jrserver.monitor.JRFinishedReportTable;
import jet.server.jrserver.monitor.JRRunningReport;
import jet.server.jrserver.monitor.JRRunningReportTable;
import jet.server.log.ServiceLogger;
import jet.server.schedule.Launchable;
import jet.server.schedule.LaunchableObj;

public class MonitorThread extends Thread {

	/**
	 * Tables that receive the records once they leave the queues; the getters below hand them out
	 * to readers.
	 */
	private JRFinishedReportTable finishedReportTable = new JRFinishedReportTable();
	private JRRunningReportTable runningReportTable = new JRRunningReportTable();
	/**
	 * Milliseconds, used both as the sleep between passes and as the minimum age a queued record
	 * must reach before it is moved.
	 */
	private long interval = 0;
	/**
	 * Set by destroy; the loop reads it before each sleep and again after each pass.
	 */
	private boolean stopped = false;

	private long lastRunningCheck = 0L;
	
	private Vector finishedQueue;
	private Vector runningQueue;

	//task IDs waiting to be removed from the running report table
	private Vector delRunningQueue;


	public MonitorThread() {
		// The configured monitor interval is multiplied by 100 to get milliseconds and capped at
		// ten minutes; for example a setting of 50 gives 5000 ms, while 10000 would give 1,000,000
		// ms and is cut to 600,000 ms.
		interval = ServerEnv.getMonitorInterval()*100L;
		if(interval>60*10*1000){
			interval = 60*10*1000;
		}
		runningQueue = new Vector();
		finishedQueue = new Vector();
		delRunningQueue = new Vector();
		// The thread is started here, so the queues must already exist before this call.
		start();
	}

	public void run() {
		if(ServiceLogger.isLoggable(3,5)) ServiceLogger.logEvent("MonitorRunner started!\t" + "interval: " + interval,5);
		while(!stopped) {
			try {
				sleep(interval);
				// Each queue's size is checked first so an empty queue costs no lock; running
				// records are moved before deletions are applied, so a task registered in this
				// pass can also be removed in it.
				if(runningQueue.size()>0){
					moveExpiredRunning();
				}
				if(delRunningQueue.size()>0){
					moveExpiredDelRunning();
				}
				if(finishedQueue.size()>0){
					moveExpiredFinished();
				}
				if(stopped){
					break;
				}
			} 
			catch(Throwable t) {
				// Any failure, including an interrupted sleep, is only logged so the loop keeps
				// going; records still in a queue are tried again on the next pass.
				JDebug.WARNING(t);
			}
		}
	}// end of run()

	/**
	 * Empties the finished and running queues and sets stopped; the flag is read only around a
	 * pass, so the thread may sleep up to one more interval before it ends.
	 */
	public void destroy(){
		finishedQueue.removeAllElements();
		runningQueue.removeAllElements();
		stopped = true;
	}//end of destroy()

	public void notifyaddFinishedReport(String taskID, String taskClass, int launchType, String userID, String remoteHost,
		String catalog, String report, String paramFile, String paramValuesString, Vector inputDirAndName,
		Vector resultFile, int totalPageNumber, String reason, long submitTime, long startRunTime, long endTime,	long waitTimeInRun,
		String runName, String runPort, String publishType) {
		JRFinishedReport jrFinishedReport = new JRFinishedReport(taskID, taskClass, launchType, userID, remoteHost,
			catalog, report, paramFile, paramValuesString, inputDirAndName, resultFile, totalPageNumber, reason,
			submitTime, startRunTime, endTime, waitTimeInRun, runName, runPort, publishType);
		// Inserts before the first record whose end time is strictly later, keeping ascending
		// end-time order with ties in arrival order; for end times 10, 20, 30 a new record ending
		// at 20 lands at index 2, before 30.
		synchronized (finishedQueue) {
			int len = finishedQueue.size();
			int i=0;
			for(;i<len;i++){
				if(((JRFinishedReport)finishedQueue.elementAt(i)).getEndTime()>jrFinishedReport.getEndTime())
				{
					finishedQueue.insertElementAt(jrFinishedReport, i);
					break;
				}
			}
			// Reaching the end without an insert means no queued record ends later, so the new one
			// goes last; this also covers an empty queue.
			if(i==len){
				finishedQueue.addElement(jrFinishedReport);
			}
		} 
	}//end of notifyaddFinishedReport()

	public void notifyAddRunningReport(int launchType, String taskClass, Date startedTime, Date submitedTime, String userID, 
			String catalog,	String reportName, String paramFile, String taskID, String runName, String runPort, String publishType) {
		JRRunningReport jrRunningReport = new JRRunningReport(launchType, taskClass, startedTime, submitedTime,
			userID, catalog, reportName, paramFile, taskID, runName, runPort, publishType);

		// Same ordered insert as for finished records, keyed instead on the submitted time,
		// compared as the long parsed from its string form.
		synchronized(runningQueue) {
			int len = runningQueue.size();
			int i=0;
			for(;i<len;i++){
				if(APIUtil.parseLong(((JRRunningReport)runningQueue.elementAt(i)).getSubmitedTime().toString())>APIUtil.parseLong(jrRunningReport.getSubmitedTime().toString()))
				{
					runningQueue.insertElementAt(jrRunningReport, i);
					break;
				}
			}
			if(i==len){
				runningQueue.addElement(jrRunningReport);
			}
		}
	}

	public void notifyAddRunningReport(Launchable launchable) {
		// The launchable must be a LaunchableObj or this cast throws ClassCastException.
		LaunchableObj launchableObj = (LaunchableObj) launchable;
		String userID = null;
        TaskIntf rptTask = launchableObj.getTask();
		String catalog = null;
		String report = null;
		String paramFile = null;
		String runName = null;
		String runPort = null;
		String publishType = null;
		// Catalog, report, run name, run port and publish type are only read from RunRptTaskRoot
		// tasks; for any other task they stay null, and paramFile is null in every case.
		if (rptTask instanceof RunRptTaskRoot) {
			RunRptTaskRoot runTask = (RunRptTaskRoot) rptTask;
			catalog = runTask.getCatalog();
			report = runTask.getReport();
			runName = runTask.getRunName();
			runPort = runTask.getRunPort();
			publishType = runTask.getPublishType();
		}
		JRRunningReport jrRunningReport = new JRRunningReport(
				launchableObj.getLaunchType(), rptTask.getClass().getName(),
				new Date(launchableObj.getStartTime()),
				new Date(launchableObj.getSubmitTime()), launchableObj.getUid(),
				catalog, report, paramFile, rptTask.getId(), runName, runPort, publishType);
		synchronized(runningQueue) {
			int len = runningQueue.size();
			int i=0;
			for(;i<len;i++){
				if(APIUtil.parseLong(((JRRunningReport)runningQueue.elementAt(i)).getSubmitedTime().toString())>APIUtil.parseLong(jrRunningReport.getSubmitedTime().toString()))
				{
					runningQueue.insertElementAt(jrRunningReport, i);
					break;
				}
			}
			if(i==len){
				runningQueue.addElement(jrRunningReport);
			}
		}
	}//end of notifyAddRunningReport(Launchable launchable)

	public void notifyDelRunningReport(String taskID) {
		// Only the task ID is queued; the row leaves the running table later, in
		// moveExpiredDelRunning, once the report is registered and old enough.
		synchronized(delRunningQueue) {
			int len = delRunningQueue.size();
			delRunningQueue.addElement(taskID);
		}
	}//end of notifyDelRunningReport(String taskID)

	public void notifyAddQueueReport(String taskID, long time) {
		// The table is searched first; if the record has not been moved there yet, the running
		// queue is searched by a case-insensitive ID match and the first match is updated. If
		// neither holds it, the call has no effect.
		RunningReport rr = runningReportTable.getRunningReportByTaskID(taskID);
		if (rr == null) {
			synchronized (runningQueue) {
				int len = runningQueue.size();
				for (int i=0; i<len; i++) {
					JRRunningReport jrr = (JRRunningReport)runningQueue.elementAt(i);
					if (jrr.getTaskID().equalsIgnoreCase(taskID)) {
						jrr.setTimeInRun(time);
						break;
					}
				}
			}
		}
		else {
			((JRRunningReport)rr).setTimeInRun(time);
		}
	}

	public void notifyAddRunPort(String taskID, String runPort, String runHost) {
		// Same lookup order as notifyAddQueueReport, setting the run port and host on whichever
		// copy is found.
		RunningReport rr = runningReportTable.getRunningReportByTaskID(taskID);
		if (rr == null) {
			synchronized (runningQueue) {
				int len = runningQueue.size();
				for (int i=0; i<len; i++) {
					JRRunningReport jrr = (JRRunningReport)runningQueue.elementAt(i);
					if (jrr.getTaskID().equalsIgnoreCase(taskID)) {
						jrr.setRunPort(runPort);
						jrr.setRunHost(runHost);
						break;
					}
				}
			}
		}
		else {
			((JRRunningReport)rr).setRunPort(runPort);
			((JRRunningReport)rr).setRunHost(runHost);
		}
	}

	private void moveExpiredDelRunning() throws Exception {
		long now = System.currentTimeMillis();
		synchronized (delRunningQueue) {
			int len = delRunningQueue.size();
			String task = null;
			JRRunningReport jrRunningReport = null;
			for(int i=0; i<len; i++) {
				task = (String)delRunningQueue.elementAt(i);
				jrRunningReport = (JRRunningReport)runningReportTable.getRunningReportByTaskID(task);
				// An ID whose report is not in the running table yet, or whose submitted time is
				// less than one interval ago, stays queued and is checked again on a later pass.
				if(jrRunningReport != null && now - APIUtil.parseLong(jrRunningReport.getSubmitedTime().toString()) >= interval) {
					// len is lowered with each removal so the loop bound follows the shrinking
					// vector.
					delRunningQueue.removeElementAt(i);
					len--;
					delRunningReportTo(task);
				}
			}
		}
	}


	private void moveExpiredFinished() throws Exception {
		long now = System.currentTimeMillis();
		JRFinishedReport jrFinishedReport = null;
		synchronized (finishedQueue) {
			int len = finishedQueue.size();
			for(int i=0; i<len; i++) {
				jrFinishedReport = (JRFinishedReport)finishedQueue.elementAt(i);
				// A record qualifies once its end time is at least one interval in the past; with
				// a 5000 ms interval, one that ended at 1000 moves on any pass at or after 6000.
				if(now -jrFinishedReport.getEndTime() >= interval) {
					finishedQueue.removeElementAt(i);
					len--;
					addToFinishedReport(jrFinishedReport);
				}
			}
		}
		return;
	}//end of moveExpiredFinished()

	private void moveExpiredRunning() throws Exception {
		long now = System.currentTimeMillis();
		JRRunningReport jrRunningReport = null;
		synchronized(runningQueue) {
			int len = runningQueue.size();
			for(int i=0; i<len; i++) {
				jrRunningReport = (JRRunningReport)runningQueue.elementAt(i);
				// Age is measured from the submitted time, so a task reaches the running table no
				// sooner than one interval after it was submitted, whatever its start time.
				if (now - APIUtil.parseLong(jrRunningReport.getSubmitedTime().toString()) >= interval) {
					runningQueue.removeElementAt(i);
					len--;
					addToRunningReport(jrRunningReport);
				}
			}
		} //end of synchronized
	}//end of moveExpiredRunning()

	/**
	 * Copies each field of the queued record into a new registration in the finished table.
	 */
	public void addToFinishedReport(JRFinishedReport jrFinishedReport) {
		finishedReportTable.registerFinishedReport(jrFinishedReport.getTaskID(), jrFinishedReport.getTaskClass(),
			jrFinishedReport.getLaunchType(), jrFinishedReport.getUserID(), jrFinishedReport.getRemoteHost(),
			jrFinishedReport.getCatalog(), jrFinishedReport.getReport(), jrFinishedReport.getParamFile(),
			jrFinishedReport.getParamValuesString(), jrFinishedReport.getInputDirAndName(), jrFinishedReport.getResultFile(),
			jrFinishedReport.getTotalPageNumber(), jrFinishedReport.getReason(), jrFinishedReport.getSubmitTime(),
			jrFinishedReport.getStartRunTime(), jrFinishedReport.getEndTime(), jrFinishedReport.getWaitTimeInRun(),
			jrFinishedReport.getRunName(), jrFinishedReport.getRunPort(), jrFinishedReport.getPublishType());
	}//end of addToFinishedReport()


	public FinishedReportTable getFinishedReportTable() {
		
		// The table is asked to drop overflow entries on each read, before it is handed out.
		finishedReportTable.removeFinishedReportIfOverFlow();
		return finishedReportTable;
	}//end of getFinishedReportTable()

	public void addToRunningReport(JRRunningReport jrRunningReport) {
		runningReportTable.registerRunningReport(jrRunningReport.getLaunchType(),
				jrRunningReport.getTaskClass(), jrRunningReport.getStartedTime(),
				jrRunningReport.getSubmitedTime(), jrRunningReport.getUserID(),
				jrRunningReport.getCatalog(), jrRunningReport.getReport(),
				jrRunningReport.getParamFile(), jrRunningReport.getTaskID(), jrRunningReport.getRunName(), jrRunningReport.getRunPort(),
				jrRunningReport.getPublishType());
	}//end of addToRunningReport()

	public void delRunningReportTo(String taskID) {
		// A null ID is ignored rather than passed to the table.
		if(taskID != null){
			runningReportTable.removeRunningReportByTaskID(taskID);
		}
	}//end of delRunningReportTo()

	public RunningReportTable getRunningReportTable() {
		return runningReportTable;
	}
}
