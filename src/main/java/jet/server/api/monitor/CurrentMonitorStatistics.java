package jet.server.api.monitor;

/**
 * Statistics that the monitor computes from the finished reports.
 */
public interface CurrentMonitorStatistics
{
}
