package jet.server.api.monitor;

/**
 * The reports that the monitor has registered as running.
 */
public interface RunningReportTable
{
	/**
	 * Returns null when no running report has this task ID.
	 */
	public RunningReport getRunningReportByTaskID(String taskID);
}
