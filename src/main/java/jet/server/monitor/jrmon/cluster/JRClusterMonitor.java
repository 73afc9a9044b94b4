package jet.server.monitor.jrmon.cluster;

import java.rmi.RemoteException;

import jet.server.api.cluster.Member;
import jet.server.intf.jrs.RemoteMonitorService;
import jet.server.monitor.api.MonitorService;
import jet.server.monitor.jrmon.JRPollingMonitor;
import jet.server.monitor.jrmon.intf.ClusterMonitor;

/**
 * Watches the servers of a report server's cluster: the members of its cluster, or the server
 * alone when it runs no cluster.
 */
public class JRClusterMonitor extends JRPollingMonitor implements ClusterMonitor {

	/**
	 * Replaced as a whole by each read. It stays null until the first read succeeds, and a failed
	 * read keeps the last array.
	 */
	private Member[] current = null;

	public JRClusterMonitor(MonitorService monitorService) {
		this(monitorService, monitorService.getDefaultInterval());
	}

	public JRClusterMonitor(MonitorService monitorService, int interval) {
		super(monitorService, interval);
	}

	protected Thread newThread() {
		return new ClusterMonitorThread(this);
	}

	/**
	 * The cast holds only for threads made by newThread.
	 */
	protected void stopThread(Thread thread) {
		((ClusterMonitorThread) thread).stopRun();
	}

	protected void read(RemoteMonitorService remote) throws RemoteException {
		current = remote.getPredefinedServers();
	}

	/**
	 * the servers as last read; null before the first read.
	 */
	public Member[] getServers() {
		return current;
	}
}
