package jet.server.jrserver.monitor;

import java.util.Vector;

import jet.server.ServerEnv;
import jet.server.api.monitor.FinishedReportTable;
import jet.server.log.ServiceLogger;

/**
 * The report tasks that finished, oldest first. The table keeps at most a number of them
 * (monitor.number.savereport) and none older than a time (monitor.maxminute.savereport minutes);
 * 0 means no limit.
 */
public class JRFinishedReportTable implements FinishedReportTable {

	/**
	 * Appended in call order, so "oldest" means the one registered first.
	 */
	private Vector reports = new Vector();

	private int maxSaveNumber = 0;

	private long maxKeepTime = 0;

	public JRFinishedReportTable() {
		try {
			maxSaveNumber = ServerEnv.getMonitorNumberSaveReport();
			// Minutes to ms: 30 gives 1,800,000. The 60L makes the product a long before it can
			// overflow an int.
			maxKeepTime = ServerEnv.getMonitorMaxMinuteSaveReport() * 60L * 1000L;
		} catch (Exception e) {
			// On failure both limits stay 0, so nothing is dropped.
			ServiceLogger.logError(e);
		}
	}

	public synchronized void registerFinishedReport(String taskID, String taskClass,
			int launchType, String userID, String remoteHost, String catalog, String report,
			String paramFile, String paramValuesString, Vector inputDirAndName, Vector resultFile,
			int totalPageNumber, String reason, long submitTime, long startRunTime, long endTime,
			long waitTimeInRun, String runName, String runPort, String publishType) {
		// Adding does not trim; the limits apply only when removeFinishedReportIfOverFlow runs.
		reports.addElement(new JRFinishedReport(taskID, taskClass, launchType, userID, remoteHost,
				catalog, report, paramFile, paramValuesString, inputDirAndName, resultFile,
				totalPageNumber, reason, submitTime, startRunTime, endTime, waitTimeInRun, runName,
				runPort, publishType));
	}

	/**
	 * Drops the reports past the limits: those ended longer ago than the keep time, then the
	 * oldest beyond the number kept.
	 */
	public synchronized void removeFinishedReportIfOverFlow() {
		if (maxKeepTime > 0) {
			long now = System.currentTimeMillis();
			// Walks backwards so a removal does not shift the entries still to be visited.
			for (int i = reports.size() - 1; i >= 0; i--) {
				if (now - ((JRFinishedReport) reports.elementAt(i)).getEndTime() > maxKeepTime)
					reports.removeElementAt(i);
			}
		}
		if (maxSaveNumber > 0) {
			// Removes from the front, the earliest registered.
			while (reports.size() > maxSaveNumber)
				reports.removeElementAt(0);
		}
	}

	public synchronized Vector getFinishedReports() {
		// A copy, so callers can walk it while the table keeps changing.
		return new Vector(reports);
	}

	public synchronized void setMaxSaveNumber(int number) {
		maxSaveNumber = number;
		// A new limit applies at once to the reports already held.
		removeFinishedReportIfOverFlow();
	}

	public synchronized void setMaxKeepTime(long millis) {
		maxKeepTime = millis;
		removeFinishedReportIfOverFlow();
	}
}
