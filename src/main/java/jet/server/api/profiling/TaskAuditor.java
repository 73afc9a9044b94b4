/*
 * Event sink and query point for task auditing. A caller gets an ID from generateTaskID and passes
 * it to later calls reporting submission, start, report and catalog assignment, parameter changes
 * and refreshes, and then either finish with a page count or failure with a reason. The get
 * methods return lists of tasks by state, each with an overload bounded by a from and a to time.
 */
package jet.server.api.profiling;

import java.util.List;
import java.util.Map;

public abstract interface TaskAuditor
{
	public abstract String generateTaskID();

	public abstract void taskSubmitted(String taskID, int taskType,
			long submitTime, String userName, Map parameters);

	public abstract void taskStarted(String taskID, long startTime);

	public abstract void setTaskReport(String taskID, String reportName);

	/**
	 * Two catalog calls exist, set and add, mirroring the single catalog name and the list of
	 * catalog names on AuditTaskRecord.
	 */
	public abstract void setTaskCatalog(String taskID,
			String catalogName);

	public abstract void addTaskCatalog(String taskID,
			String catalogName);

	public abstract void taskParametersChanged(String taskID,
			long time, int runTimes, Map parameters);

	public abstract void refreshParametersStarted(String taskID,
			long time);

	public abstract void refreshParametersFinished(String taskID,
			long time);

	public abstract void taskFinished(String taskID, long completeTime,
			int pageNumber);

	public abstract void taskFailed(String taskID, long completeTime,
			String failReason);

	public abstract List getAllAuditTasks();

	/**
	 * The same longs used for event times bound this query; the no-argument form applies no bound.
	 */
	public abstract List getAllAuditTasks(long fromTime, long toTime);

	public abstract List getWaitingAuditTasks();

	public abstract List getWaitingAuditTasks(long fromTime, long toTime);

	public abstract List getRunningAuditTasks();

	public abstract List getRunningAuditTasks(long fromTime, long toTime);

	public abstract List getFinishedAuditTasks();

	public abstract List getFinishedAuditTasks(long fromTime, long toTime);

	public abstract List getFailedAuditTasks();

	public abstract List getFailedAuditTasks(long fromTime, long toTime);
}
