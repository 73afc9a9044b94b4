package jet.server.schedule;

/**
 * Told when a launched task (or the object that ran it) has ended.
 */
public interface TerminationListener
{
	/**
	 * @param obj the LaunchableObj that ran the task, or the task itself when it ran in the
	 * caller's thread.
	 */
	public void terminated(Object obj) throws Exception;
}
