package jet.server.api;

/**
 * Told of a task before it runs; it may veto the parameter values.
 */
public interface TaskListener
{
	/**
	 * Throws TaskListenerException to stop the task before it runs.
	 */
	public abstract void validateParameter(ServerInfo serverInfo)
			throws TaskListenerException;
}
