package jet.server.monitor.jrmon.intf;

/**
 * A monitor of the servers of a cluster, refreshed by its polling thread every interval.
 */
public interface ClusterMonitor {

	/**
	 * The polling interval (ms).
	 */
	public int getInterval();

	/**
	 * Reads the current state of the cluster.
	 */
	public void update() throws Exception;
}
