/*
 * Runs a self-starting background thread that, until stopped, deletes expired files in the server
 * temp directory and drops the matching on-demand reports. Each pass also removes expired DHTML
 * files and expired engines, then sleeps. stopRun sets the flag and interrupts the sleep so the
 * loop ends.
 */
package jet.server.jrc;

import java.util.Enumeration;
import java.util.Vector;

import jet.server.ServerEnv;
import jet.server.api.OndemandReportManager;
import jet.server.jrserver.JRRptServer;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;
import jet.server.schedule.jrtasks.JRTUtil;
import jet.server.util.TempFileDeleteUtil;

class DelTempFileThread extends Thread {

	// clean interval, 1 hour by default.
	long checkIntervalMillis = 1 * 3600 * 1000;

	private boolean stopped = false;
	String tempDir = null;
	transient OndemandReportManager reportManager = null;
	JRRptServer server = null;
	int elements = 1;
	/**
	 * Result life is configured in seconds; the 1000L factor keeps the product in long arithmetic.
	 */
	private long resultLifeMillis = ServerEnv.getResultLife() * 1000L; // transform to millisecond.

	public DelTempFileThread(JRRptServer server, OndemandReportManager manager) {
		tempDir = server.getResourceManager().getTempDir();
		this.server = server;
		reportManager = manager;

		// clean the before exception files, avoid the error file doesn't remove.
		TempFileDeleteUtil.delExpiredFiles(this.server);
		start();
	}

	@Override
	public void run() {
		// Example: a result life of 600 s gives 600000 ms, below 3600000, so checks run every ten
		// minutes; zero or negative keeps the hour.
		if (resultLifeMillis < checkIntervalMillis && resultLifeMillis > 0)
			checkIntervalMillis = resultLifeMillis;

		ServiceLogger.logDebug(6600282, String.valueOf(checkIntervalMillis), 6);
		delExpiredFiles();
	}

	public void delExpiredFiles() {
		while (!stopped) {
			ServiceLogger.logDebug(6600280, 6);
			Vector files = SchdTools.deleteExpiredFiles(tempDir);
			ServiceLogger.logDebug(6600281, files, 7);
			for (Enumeration f = files.elements(); f.hasMoreElements();) {
				reportManager.removeOndemandReport((String) f.nextElement());
			}
			TempFileDeleteUtil.delExpiredDhtmlFiles(server);
			try {
				JRTUtil.removeExpiredEngine();
				sleep(checkIntervalMillis);
			} catch (InterruptedException ex) {
				// An interrupt caused by stopRun is expected and not logged.
				if (!stopped) {
					ServiceLogger.logError(ex);
				}
			} catch (Exception ex) {
				ServiceLogger.logError(ex, 3);
			}
		}
	}

	public void stopRun() {
		stopped = true;
		try {
			interrupt();
		} catch (SecurityException se) {
			ServiceLogger.logError(se, 3);
		}
		reportManager = null;
	}
}
