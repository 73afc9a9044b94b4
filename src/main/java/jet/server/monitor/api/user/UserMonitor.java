package jet.server.monitor.api.user;

/**
 * A monitor of the users logged in of a report server, refreshed by its polling thread every interval
 * while the server runs.
 */
public interface UserMonitor {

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
