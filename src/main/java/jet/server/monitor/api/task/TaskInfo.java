package jet.server.monitor.api.task;

/**
 * A report task as the monitor sees it.
 */
public interface TaskInfo {

	public String getTaskID();

	public String getReportName();

	/**
	 * The catalog the report runs on.
	 */
	public String getReportSource();

	/**
	 * The task type by name ("On-Demand", "Schedule", ...).
	 */
	public String getTaskType();

	/**
	 * The task status by name ("Running", "Completed", ...).
	 */
	public String getTaskStatus();

	/**
	 * Together with the times below, these are what the monitor's per-report counts and averages
	 * draw on.
	 */
	public int getReportPages();

	public String getReason();

	public String getUserName();

	public long getSubmittedTime();

	public long getStartedTime();

	public long getFinishedTime();
}
