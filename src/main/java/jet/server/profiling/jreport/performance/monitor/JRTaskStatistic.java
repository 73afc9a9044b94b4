package jet.server.profiling.jreport.performance.monitor;

import java.io.Serializable;

/**
 * How often a report was run: when it was first submitted, how many times, and the last run's
 * user, time, catalog, task and pages.
 */
public class JRTaskStatistic implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String reportName;
	private long firstSubmittedTime;
	private int runTimes;
	private String lastUser = null;
	private long lastSubmittedTime = 0L;
	private String lastCatalogName = null;
	private String lastTaskID = null;
	private int lastPageNumber = 0;

	/**
	 * runTimes starts from the count given, not from zero.
	 */
	public JRTaskStatistic(String reportName, long firstSubmittedTime, int runTimes)
	{
		this.reportName = reportName;
		this.firstSubmittedTime = firstSubmittedTime;
		this.runTimes = runTimes;
	}

	public String getReportName() { return reportName; }

	/** The report was run once more. */
	public synchronized void runOnce()
	{
		// Only this counter is synchronized; the last-run setters are not.
		runTimes++;
	}

	public void setLastUser(String lastUser) { this.lastUser = lastUser; }
	public void setLastSubmittedTime(long t) { this.lastSubmittedTime = t; }
	public void setLastCatalogName(String c) { this.lastCatalogName = c; }
	public void setLastTaskID(String id) { this.lastTaskID = id; }
	public void setLastPageeNumber(int n) { this.lastPageNumber = n; }
}
