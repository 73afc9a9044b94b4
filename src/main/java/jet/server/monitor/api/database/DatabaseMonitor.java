package jet.server.monitor.api.database;

/**
 * A monitor of the database connections of a report server, refreshed by its polling thread every interval
 * while the server runs.
 */
public interface DatabaseMonitor {

	/**
	 * The polling interval (ms).
	 */
	public int getInterval();

	/**
	 * Reads the current state from the server.
	 */
	public void update();

	/**
	 * Stops the polling.
	 */
	public void stop();
}
