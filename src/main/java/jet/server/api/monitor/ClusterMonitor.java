package jet.server.api.monitor;

/**
 * Monitor of the cluster members.
 */
public interface ClusterMonitor
{
}
