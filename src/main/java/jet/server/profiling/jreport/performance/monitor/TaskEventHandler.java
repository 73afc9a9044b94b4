/*
 * Tracks report tasks announced as events on the "TaskManager" topic and keeps live counts and
 * averages for a performance monitor. The constructor subscribes this handler, then init clears
 * all state and reloads per-report statistics from the task manager. Each event that reaches
 * process is passed by type to handleEvent, which moves a task's info between the waiting,
 * running, finished and failed maps. Repeated scheduled submissions get suffixed IDs, and
 * uidCounters records how far those suffixes have gone. The public getters read the maps and the
 * running totals built in moveToFinished.
 */
package jet.server.profiling.jreport.performance.monitor;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import jet.server.api.http.HttpUtil;
import jet.server.event.EventHandler;
import jet.server.event.Selector;
import jet.server.event.SelectorImpl;
import jet.server.event.Subscriber;
import jet.server.event.TopicEvent;
import jet.server.event.subscriber.SubscribeService;
import jet.server.jrserver.JRRptServer;
import jet.server.log.ServiceLogger;

/**
 * Handler listening events about task states for Performance monitor. 
 */
public class TaskEventHandler implements EventHandler {

	/**
	 * Task info keyed by task ID, which may carry a "_uid_N" suffix; the moveTo methods remove an
	 * info from one map as they put it in the next.
	 */
	private Map waitingTasks = null;
	private Map runningTasks = null;
	private Map finishedTasks = null;
	private Map failedTasks = null;
	
	/**
	 * Base task ID mapped to the highest suffix number nextTaskId has handed out; findByUid scans
	 * suffixes 1 up to this number.
	 */
	private Map uidCounters = null;
	/**
	 * User name mapped to the number of that user's tasks that have finished; moveToFinished
	 * counts them, not submission.
	 */
	private Map userSubmitCounts = null;
	
	/**
	 * Report name mapped to its JRTaskStatistic; entries are seeded from the task manager and
	 * updated on each submission.
	 */
	private Map statistics = null;
	private boolean statisticsEnabled = true;
	
	/**
	 * Sums of the run and wait durations of finished tasks, in the units of the event times; the
	 * average getters divide them by finishedTaskCount.
	 */
	private long totalProcessTime = 0;
	private long totalWaitTime = 0;
	private int finishedTaskCount = 0;
	
	/**
	 * Added to every submit, start and finish time read from an event before it is stored.
	 */
	private long timeOffset = 0;
	
	public TaskEventHandler() {
		waitingTasks = new ConcurrentHashMap();
		runningTasks = new ConcurrentHashMap();
		finishedTasks = new ConcurrentHashMap();
		failedTasks = new ConcurrentHashMap();
		statistics = new ConcurrentHashMap();
		uidCounters = new Hashtable();
		userSubmitCounts = new Hashtable();
		
		Subscriber subscriber =	SubscribeService.newInstance().createSubscriber(this);
	
		//create a selector for the TaskManager topic.
		Selector selector = new SelectorImpl("TaskManager", 8);
		// Lets every event type on the topic through; handleEvent acts on types 0 to 3 and logs
		// any other.
		selector.enableAll();
		subscriber.addSelector(selector);
		
		// A failed activation is only logged, and init still runs, so the maps and statistics are
		// set up either way.
		try {
			subscriber.activate();
			subscriber.update();
			ServiceLogger.logEvent("TaskEventHandler:: Subscriber for TaskManager topic is activated", 6);
		} catch (Exception e) {
			ServiceLogger.logEvent("TaskEventHandler:: Subscriber for TaskManager topic is not activated", 6);
		}
		
		init();
	}
	
	public void process(TopicEvent event) {
		String topic 	= event.getTopic();
		ServiceLogger.print("TaskEventHandler:: TaskEventHandler, process " + event);
		// Events with a null or other topic are logged and dropped; TaskManager event data must be
		// a Properties, or the cast throws.
		if (topic != null) {
			int type = event.getType();
			if (topic.equals("TaskManager")) {
				handleEvent(type, (Properties)event.getData());
			} else {
				ServiceLogger.logEvent("TaskEventHandler:: received unknown event " + event + ", topic=" + topic, 6);
			}
		} else {
			ServiceLogger.logEvent("TaskEventHandler:: received bad event " + event + ", topic=" + topic, 6);
		}
	}
	
	/**
	 * Resets every map and total and re-enables statistics before reloading per-report data.
	 */
	private void init() {
		waitingTasks.clear();
		runningTasks.clear();
		finishedTasks.clear();		
		failedTasks.clear();
		userSubmitCounts.clear();
		uidCounters.clear();
		
		statisticsEnabled = true;
		totalProcessTime = 0;
		totalWaitTime = 0;
		finishedTaskCount = 0;
		
		loadTaskStatistics();
	}
	
	/**
	 * Each entry needs numeric firstSubmitTime, runTimesNumber, submitTime and rptPages; a parse
	 * failure jumps to the catch and ends the loop, so entries loaded before it are kept.
	 */
	private void loadTaskStatistics() {
		statistics.clear();
		try {
			List allStatistics = ((JRRptServer)HttpUtil.getHttpRptServer()).getTaskManager().getAllTaskStatistics();
			for (int i = 0; i < allStatistics.size(); i++) {
				Properties statistic = (Properties)allStatistics.get(i);
				JRTaskStatistic stats = new JRTaskStatistic(statistic.getProperty("rptName"),
						Long.parseLong(statistic.getProperty("firstSubmitTime")),
						Integer.parseInt(statistic.getProperty("runTimesNumber")));
				stats.setLastCatalogName(statistic.getProperty("rptSource"));
				stats.setLastSubmittedTime(Long.parseLong(statistic.getProperty("submitTime")));
				stats.setLastTaskID(statistic.getProperty("taskID"));
				stats.setLastUser(statistic.getProperty("userName"));
				stats.setLastPageeNumber(Integer.parseInt(statistic.getProperty("rptPages")));
				statistics.put(stats.getReportName(), stats);
			}
		} catch (Exception e) {
			ServiceLogger.logError(e, 3);
		}
	}

	/**
	 * Type 0 records a submission into waiting, 1 starts a waiting task or updates a running one,
	 * 2 finishes a running task, and 3 fails a task found in any state.
	 */
	private void handleEvent(int type, Properties eventData) {
		JRTaskInfo info = null;

		switch(type) {
		case 0:
			{
				info = (JRTaskInfo)waitingTasks.get(eventData.getProperty("taskID"));
				int tStatus = Integer.parseInt(eventData.getProperty("taskStatus"));
				
				// A queue status for a task that is not already waiting is ignored, so no info is
				// ever created from it.
				if (info == null && 
						(tStatus == JRTaskInfo.TASK_QUEUE)) {
					
					return;
				}
				// An info is built when the ID is unknown, or when the status is SUBMITED or
				// UNLAUNCH; otherwise the waiting info is kept and only its status changes.
				if (info == null ||
						(tStatus == JRTaskInfo.SUBMITED ||
							tStatus == JRTaskInfo.UNLAUNCH)) {
					
					//a new task, or one submitted again.
					info = new JRTaskInfo(eventData.getProperty("taskID"), eventData.getProperty("rptName"), 
							Integer.parseInt(eventData.getProperty("taskType")), eventData.getProperty("serverName"), 
							Long.parseLong(eventData.getProperty("submitTime")), 
							eventData.getProperty("rptSource"), 
							eventData.getProperty("userName") );
					
					// Scheduled runs reuse one task ID, so nextTaskId may suffix it; with two
					// matching keys already stored, "T1" becomes "T1_uid_2".
					if (Integer.parseInt(eventData.getProperty("taskType")) == JRTaskInfo.SCHEDULED) {
						//scheduled task.
						info.setTaskID(nextTaskId(eventData.getProperty("taskID")));
					}
					info.setSubmittedTime(Long.parseLong(eventData.getProperty("submitTime")) + timeOffset);

					recordSubmission(info);
				}
				
				info.setTaskStatus(tStatus);
			}
			break;
		case 1:
			{
				String taskID = eventData.getProperty("taskID");
				int taskStatus = Integer.parseInt(eventData.getProperty("taskStatus"));
				
				//status change of a task that is already running.
				if (taskStatus != JRTaskInfo.INIT_ENGINE && taskStatus != JRTaskInfo.RUNNING) {
					// Looks up the exact ID first, then the suffixed IDs a scheduled task may
					// carry; an info that is not found leaves the event ignored.
					info = (JRTaskInfo)runningTasks.get(taskID);
					if (info == null) {
						info = findByUid(runningTasks, taskID);
					}
					
					if (info != null) {
						info.setTaskStatus(taskStatus);
					}
					// Only INIT_ENGINE or RUNNING moves a waiting task; any other status leaves a
					// running info where it is.
					break;
				}
				
				//a waiting task starts running.
				info = (JRTaskInfo)waitingTasks.get(taskID);
				if (info == null) {
					info = findByUid(waitingTasks, taskID);
				}
				
				if (info != null) {
					info.setRunHost(eventData.getProperty("runHost"));
					// A missing or unparsable port is stored as -1, since parseInt throws
					// NumberFormatException on null as well.
					try {
						info.setRunPort(Integer.parseInt(eventData.getProperty("runPort")));
					} catch (NumberFormatException e) {
						info.setRunPort(-1);
					}
					// A missing or bad startTime throws out of handleEvent before the task is
					// moved.
					info.setStartedTime(Long.parseLong(eventData.getProperty("startTime")) + timeOffset);
					
					info.setTaskStatus(taskStatus);
					moveToRunning(info);
				}
			}
			break;
		case 2:
			{
				String taskID = eventData.getProperty("taskID");
				
				info = (JRTaskInfo)runningTasks.get(taskID);
				if (info == null) {
					info = findByUid(runningTasks, taskID);
				}
				
				if (info != null) {			
					info.setRunHost(eventData.getProperty("runHost"));
					try {
						info.setRunPort(Integer.parseInt(eventData.getProperty("runPort")));
					} catch (NumberFormatException e) {
						info.setRunPort(-1);
					}
					info.setFinishedTime(Long.parseLong(eventData.getProperty("finishTime")) + timeOffset);

					// A missing or unparsable page count becomes -1; any negative count is then
					// logged and stored as 0.
					String pages = eventData.getProperty("rptPages");
					int rptPages = 0;
					try {
						rptPages = Integer.parseInt(pages);
					} catch (NumberFormatException ne) {
						rptPages = -1;
					}
					if (rptPages < 0) {
						ServiceLogger.logEvent("TaskEventHandler:: received a finished task with '" + rptPages + "' pages", 6);
						rptPages = 0;
					}
					info.setReportPages(rptPages);

					info.setResultFileName(eventData.getProperty("rstFileName"));
					info.setReason(eventData.getProperty("reason"));
					info.setEngineInfo(eventData.getProperty("engineInfo"));
					info.setTaskStatus(Integer.parseInt(eventData.getProperty("taskStatus")));
					moveToFinished(info);
				}
			}
			break;
		case 3:
			{
				String taskID = eventData.getProperty("taskID");
				
				// Searches exact IDs in finished, running and waiting, then suffixed IDs in
				// waiting, running and finished.
				info = (JRTaskInfo) finishedTasks.get(taskID);
				if (info == null) {
					info = (JRTaskInfo) runningTasks.get(taskID);
					if (info == null) {
						info = (JRTaskInfo) waitingTasks.get(taskID);
						if (info == null) {
							info = findByUid(waitingTasks, taskID);
							if (info == null) {
								info = findByUid(runningTasks, taskID);
								if (info == null) {
									info = findByUid(finishedTasks, taskID);
								}
							}
						}
					}
				}
				
				if (info != null) {
					info.setFailedInfo(eventData.getProperty("failedInfo"));
					info.setTaskStatus(Integer.parseInt(eventData.getProperty("taskStatus")));
					
					// moveToFailed removes the ID from all three other maps, whichever one the
					// info was found in.
					info.setFailedToRun();
					moveToFailed(info);
				}
			}
			break;
		default:
			ServiceLogger.logEvent("TaskEventHandler:: received a unknown task event. It doesn''t support this task type: " + type, 6);
		}
	}
	
	/**
	 * The get-then-put runs inside the lock, so two threads submitting a new report build only one
	 * statistic; runOnce is then called on it for this submission.
	 */
	private void recordSubmission(JRTaskInfo info) {
		waitingTasks.put(info.getTaskID(), info);
		JRTaskStatistic sta = null;
		synchronized (statistics) {
			sta = (JRTaskStatistic)statistics.get(info.getReportName());
			if (sta == null) {
				sta = new JRTaskStatistic(info.getReportName(), info.getSubmittedTime(), 0);
				statistics.put(sta.getReportName(), sta);
			}
		}
		sta.setLastUser(info.getUserName());
		sta.setLastSubmittedTime(info.getSubmittedTime());
		sta.setLastCatalogName(info.getReportSource());
		sta.setLastTaskID(info.getTaskID());
		sta.runOnce();
	}
	
	private void moveToRunning(JRTaskInfo info) {
		waitingTasks.remove(info.getTaskID());
		runningTasks.put(info.getTaskID(), info);
	}
	
	private void moveToFinished(JRTaskInfo info) {
		runningTasks.remove(info.getTaskID());
		finishedTasks.put(info.getTaskID(), info);
		
		if (statisticsEnabled) {
			// Durations are cast to int before adding; finish 5000, start 3000 and submit 1000 add
			// 2000 to each total.
			totalProcessTime += (int)(info.getFinishedTime() - info.getStartedTime());
			totalWaitTime += (int)(info.getStartedTime() - info.getSubmittedTime());
			finishedTaskCount++;
		}
		
		// Also relies on statistics holding the report name; recordSubmission adds an entry for
		// every info it records.
		String userName = info.getUserName();
		int submitCounts = 0;
		if (userSubmitCounts.get(userName) != null) {
			submitCounts = ((Integer)userSubmitCounts.get(userName)).intValue(); 
		}
		// The count starts from 0 when the user is absent, so a first finish stores 1.
		userSubmitCounts.put(userName, ++submitCounts);
		
		((JRTaskStatistic)statistics.get(info.getReportName())).setLastPageeNumber(info.getReportPages());
	}
	
	/**
	 * Removing from every map keeps a failed task out of the counts the getters report.
	 */
	private void moveToFailed(JRTaskInfo info) {
		waitingTasks.remove(info.getTaskID());
		runningTasks.remove(info.getTaskID());
		finishedTasks.remove(info.getTaskID());
		failedTasks.put(info.getTaskID(), info);
		((JRTaskStatistic)statistics.get(info.getReportName())).setLastPageeNumber(info.getReportPages());
	}
	
	/**
	 * uid starts as the largest match count over the three maps, and a zero result reuses the base
	 * ID and drops its counter. For example, if finished holds only "T1", the ID "T1_uid_1" is
	 * returned. If it later holds "T1" and "T1_uid_1", the count is 2 but the stored counter gives
	 * 1 + 1, so "T1_uid_2" is returned.
	 */
	private String nextTaskId(String baseTid) {
		String tid = null;
		int uid = 0;
		
		uid += countMatching(waitingTasks, baseTid);
		int tmp = countMatching(runningTasks, baseTid);
		uid = ((uid < tmp) ? tmp : uid);
		tmp = countMatching(finishedTasks, baseTid);
		uid = ((uid < tmp) ? tmp : uid);
		
		if (uid == 0) {
			tid = baseTid;
			if (uidCounters.get(baseTid) != null) {
				uidCounters.remove(baseTid);
			}
		} else {
			if (uidCounters.get(baseTid) != null) {
				uid = ((Integer)uidCounters.get(baseTid)).intValue() + 1;
			}
			tid = baseTid + "_uid_" + uid; 
			uidCounters.put(baseTid, uid);
		}
		
		return tid;
	}
	
	/**
	 * Returns the info with the lowest suffix from 1 to the stored counter that is present in
	 * data, or null when the ID has no counter.
	 */
	private JRTaskInfo findByUid(Map data, String taskID) {
		
		if(uidCounters.containsKey(taskID)) {
			int sum = ((Integer)uidCounters.get(taskID)).intValue();
			
			for(int i = 1; i <= sum; i++) {
				JRTaskInfo tmpTask = (JRTaskInfo)data.get(taskID + "_uid_" + i);
				
				if(tmpTask != null) {
					return tmpTask;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Counts only when the exact ID is itself a key, and then counts every key that begins with
	 * it, the ID included.
	 */
	private int countMatching(Map data, String taskID) {
		int counts = 0;
		
		if(data.containsKey(taskID)) {
			Iterator keySet = data.keySet().iterator();
			while(keySet.hasNext()) {
				String key = (String)keySet.next();
				if(key.startsWith(taskID)) {
					counts++;
				}
			}
		}
		
		return counts;
	}
	
	public int getWaitingRptNums() {
		return waitingTasks.size();
	}
	
	public int getRunningRptNums() {
		return runningTasks.size();
	}
	
	public int getFinishedRptNums() {
		return finishedTasks.size();
	}
	
	/**
	 * Totals getTotalPages over every finished info on each call.
	 */
	public int getFinishedRptPages() {
		int rptPages = 0;
		Iterator it = finishedTasks.values().iterator();
		JRTaskInfo info = null;
		while(it.hasNext()) {
			info = (JRTaskInfo)it.next();
			rptPages += info.getTotalPages();
		}
		
		return rptPages;
	}
	
	/**
	 * Integer averages, 0 when no task has finished; the totals only grow while statisticsEnabled
	 * is true.
	 */
	public int getAvgProcessTimeByRpt() {
		return (finishedTaskCount != 0 ? (int)(totalProcessTime / finishedTaskCount) : 0);
	}
	
	public int getAvgWaitTimeByRpt() {
		return (finishedTaskCount != 0 ? (int)(totalWaitTime / finishedTaskCount) : 0);
	}
	
	/**
	 * Integer division truncates; two users with counts 3 and 4 give 7 / 2 = 3.
	 */
	public int getAvgSubmitRptNumsByUser() {
		int sum = 0;
		int userCounts = 0;
		Iterator it = userSubmitCounts.keySet().iterator();
		while(it.hasNext()) {
			sum += ((Integer)userSubmitCounts.get(it.next())).intValue();
			userCounts++;
		}
		
		return (userCounts != 0 ? (sum / userCounts) : 0); 
	}
}
