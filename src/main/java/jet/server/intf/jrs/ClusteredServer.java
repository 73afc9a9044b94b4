package jet.server.intf.jrs;

/**
 * A report server of a cluster, as the cluster asks it whether it can take more reports.
 */
public interface ClusteredServer
{
	/** Whether the engine queue of the server still takes reports. */
	public boolean isRunningQueue();

	/** Whether the queue of the task type given is full. */
	public boolean isTaskQueueFull(int type);
}
