/*
 * Counts the runs of one report, starting from the count given at construction, and holds the
 * details of its latest run, each of which its own setter overwrites independently.
 */
package jet.server.monitor.jrmon.task;

import java.io.Serializable;

import jet.server.monitor.api.task.TaskStatistic;

/**
 * The run statistic of one report as the monitor keeps it.
 */
public class JRTaskStatistic implements TaskStatistic, Serializable {

	private static final long serialVersionUID = 1L;

	private String reportName;
	private long firstSubmittedTime;
	private int runTimes;
	private String lastTaskID = null;
	private String lastUser = null;
	private String lastCatalogName = null;
	/**
	 * -1 marks that no submit time has been set yet; lastPageNumber uses the same marker.
	 */
	private long lastSubmittedTime = -1;
	private int lastPageNumber = -1;

	public JRTaskStatistic(String reportName, long firstSubmittedTime, int runTimes) {
		this.reportName = reportName;
		this.firstSubmittedTime = firstSubmittedTime;
		this.runTimes = runTimes;
	}

	/**
	 * Counts one more run of the report.
	 */
	public void runOnce() {
		// Adds one run; the details of that run are recorded only through the separate setters.
		runTimes++;
	}

	public String getReportName() {
		return reportName;
	}

	public int getRunTimes() {
		return runTimes;
	}

	public void setLastTaskID(String lastTaskID) {
		this.lastTaskID = lastTaskID;
	}

	public void setLastUser(String lastUser) {
		this.lastUser = lastUser;
	}

	public void setLastCatalogName(String lastCatalogName) {
		this.lastCatalogName = lastCatalogName;
	}

	public void setLastSubmittedTime(long lastSubmittedTime) {
		this.lastSubmittedTime = lastSubmittedTime;
	}

	/**
	 * Overwrites lastPageNumber, which stays at -1 until this is called.
	 */
	public void setLastPageeNumber(int lastPageNumber) {
		this.lastPageNumber = lastPageNumber;
	}
}
