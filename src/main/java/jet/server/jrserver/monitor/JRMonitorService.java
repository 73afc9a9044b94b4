package jet.server.jrserver.monitor;

import jet.server.api.monitor.FinishedReportTable;
import jet.server.api.monitor.MonitorService;
import jet.server.jrserver.JRRptServer;

/**
 * The server's monitoring of its report tasks: the tables of the tasks that finished and run, as
 * the task manager's monitor thread keeps them.
 */
public class JRMonitorService implements MonitorService {

	/**
	 * Asked on each call, so the table follows the monitor starting and stopping.
	 */
	private JRRptServer server;

	public JRMonitorService(JRRptServer server) {
		this.server = server;
	}

	/**
	 * The finished reports; null while the task manager's monitor does not run.
	 */
	public FinishedReportTable getFinishedReportTable() {
		// Callers must handle null here.
		return server.getFinishedReportTable();
	}
}
