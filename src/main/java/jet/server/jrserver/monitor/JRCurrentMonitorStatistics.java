package jet.server.jrserver.monitor;

import java.util.Vector;

import jet.server.api.monitor.CurrentMonitorStatistics;

/**
 * Statistics over the finished reports (JRFinishedReport) that ended in a time span (from, to in
 * ms; 0 for an open end).
 */
public class JRCurrentMonitorStatistics implements CurrentMonitorStatistics {

	private Vector finishedReports;

	private long from;

	private long to;

	public JRCurrentMonitorStatistics(Vector finishedReports, long from, long to) {
		// The vector is kept as given, not copied, so later changes to it show in the statistics.
		this.finishedReports = finishedReports;
		this.from = from;
		this.to = to;
	}
}
