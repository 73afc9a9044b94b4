package jet.server.monitor.api.task;

/**
 * The run statistic of one report: how often it was run since it was first submitted, and its
 * last run.
 */
public interface TaskStatistic {

	public String getReportName();

	public int getRunTimes();
}
