package jet.server.api.monitor;

import java.util.Vector;

/**
 * The reports that the monitor has registered as finished. The table keeps at most a given number
 * of reports, each for at most a given time.
 */
public interface FinishedReportTable
{
	public Vector getFinishedReports();

	/**
	 * Upper bound on the number of finished reports kept.
	 */
	public void setMaxSaveNumber(int number);

	/**
	 * Keep time in milliseconds.
	 */
	public void setMaxKeepTime(long millis);
}
