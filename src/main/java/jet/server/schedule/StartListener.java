package jet.server.schedule;

/**
 * Told when the task manager has started the thread of a launched task.
 */
public interface StartListener
{
	public void started(Object launchObj);
}
