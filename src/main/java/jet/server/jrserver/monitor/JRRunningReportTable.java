/*
 * Keeps one running report per task ID in a Hashtable keyed by the lower-cased ID, so "Task1" and
 * "TASK1" name the same entry. A task is registered, looked up, and removed by the same ID; a null
 * ID is ignored at each step.
 */
package jet.server.jrserver.monitor;

import java.util.Date;
import java.util.Hashtable;

import jet.server.api.monitor.RunningReport;
import jet.server.api.monitor.RunningReportTable;

/**
 * The report tasks running now, by task ID (told apart ignoring case).
 */
public class JRRunningReportTable implements RunningReportTable {

	/**
	 * Hashtable methods are synchronized, so single calls from several threads do not clash.
	 */
	private Hashtable reports = new Hashtable();

	public void registerRunningReport(int launchType, String taskClass, Date startedTime,
			Date submitedTime, String userID, String catalog, String report, String paramFile,
			String taskID, String runName, String runPort, String publishType) {
		if (taskID == null)
			return;
		// A second registration with the same ID, in any case, replaces the first.
		reports.put(taskID.toLowerCase(), new JRRunningReport(launchType, taskClass, startedTime,
				submitedTime, userID, catalog, report, paramFile, taskID, runName, runPort,
				publishType));
	}

	public RunningReport getRunningReportByTaskID(String taskID) {
		return taskID == null ? null : (RunningReport) reports.get(taskID.toLowerCase());
	}

	public void removeRunningReportByTaskID(String taskID) {
		if (taskID != null)
			reports.remove(taskID.toLowerCase());
	}
}
