package jet.server.monitor.api;

/**
 * The monitor's link to one report server: the server's address and the refresh interval of the
 * monitors that watch it.
 */
public interface MonitorService {

	public String getHost();

	/**
	 * In JRMonitorService this is the report server's RMI port.
	 */
	public int getPort();

	/**
	 * The refresh interval (ms) of a monitor created without one.
	 */
	public int getDefaultInterval();
}
