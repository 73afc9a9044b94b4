/*
 * Declares the monitor of one report server's tasks. It lists waiting, running, finished and
 * failed tasks, overall or for one user, and gives counts and averages over them, per-report
 * statistics and CSV text exports. Tasks enter through the typed add methods or through addTask
 * with a status number and properties. Polling is controlled by start, stop and restart together
 * with the interval and duration settings.
 */
package jet.server.monitor.api.task;

import java.util.Properties;
import java.util.Vector;

import jet.server.monitor.api.MonitorService;

/**
 * The monitor of the report tasks of a report server: the waiting, running, finished and failed
 * tasks, their statistics by report, and their export as CSV.
 */
public interface TaskMonitor {

	public void init();

	public Vector getAllRunningTasks();

	public Vector getRunningTasksByUser(String userName);

	public Vector getAllWaitingTasks();

	public Vector getWaitingTasksByUser(String userName);

	public Vector getAllFinishedTasks();

	public Vector getFinishedTasksByUser(String userName);

	public Vector getAllFinishedTasks(int minutes);

	public Vector getFinishedTasksByUser(String userName, int minutes);

	public Vector getAllFailedTasks();

	public Vector getFailedTasksByUser(String userName);

	public void addWaitingTask(TaskInfo task);

	public void addRunningTask(TaskInfo task);

	public void addFinishedTask(TaskInfo task);

	public void addFailedTask(TaskInfo task);

	public void addTask(int taskStatus, Properties info);

	public TaskInfo getTask(String taskID);

	public void stopTask(TaskInfo task);

	public void killTask(TaskInfo task);

	public int getWaitingRptNums();

	public int getRunningRptNums();

	public int getFinishedRptNums();

	public int getFinishedRptPages();

	public int getFinishedRptNums(int minutes);

	public int getFinishedRptPages(int minutes);

	public int getAvgProcessTimeByRpt();

	public int getAvgWaitTimeByRpt();

	public int getAvgSubmitRptNumsByUser();

	public int getRptNumsSubmittedByUser(String userName);

	public void setInterval(int interval);

	public int getInterval();

	public void setDuration(int duration);

	public int getDuration();

	public void start();

	public void restart();

	public void stop();

	public boolean isStarted();

	public void update();

	/**
	 * The link to the report server this monitor reads from.
	 */
	public MonitorService getMonitorService();

	public Vector getAllTaskStatistics();

	public TaskStatistic getTaskStatistic(String reportName);

	public TaskInfo getTaskInfo(String taskID);

	public String exportAllTasks();

	/**
	 * Each export comes in two forms, one without a time range and one with a fromTime and toTime
	 * given as long values, the same type as the times of TaskInfo.
	 */
	public String exportAllTasks(long fromTime, long toTime);

	public String exportWaitingTasks();

	public String exportWaitingTasks(long fromTime, long toTime);

	public String exportRunningTasks();

	public String exportRunningTasks(long fromTime, long toTime);

	public String exportFinishedTasks();

	public String exportFinishedTasks(long fromTime, long toTime);

	public String exportFailedTasks();

	public String exportFailedTasks(long fromTime, long toTime);
}
