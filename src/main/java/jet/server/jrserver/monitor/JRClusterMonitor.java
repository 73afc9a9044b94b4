package jet.server.jrserver.monitor;

import jet.server.api.monitor.ClusterMonitor;
import jet.server.jrc.JRClusterService;

/**
 * The admin server's monitoring of the cluster's members.
 */
public class JRClusterMonitor implements ClusterMonitor {

	/**
	 * All member data comes from the cluster service; nothing is cached here.
	 */
	private JRClusterService clusterService;

	public JRClusterMonitor(JRClusterService clusterService) {
		this.clusterService = clusterService;
	}
}
