package jet.server.monitor.api.adhoc;

/**
 * A monitor of the ad hoc (web report) use of a report server, refreshed by its polling thread every interval
 * while the server runs.
 */
public interface AdhocMonitor {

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
