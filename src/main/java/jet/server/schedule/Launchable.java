package jet.server.schedule;

/**
 * Something the task manager runs in a thread of its own and may cancel.
 */
public interface Launchable extends Runnable
{
	/** Marks the run as failed. */
	public void setRuntimeErrorHappened();

	/** Marks the run as cancelled. */
	public void setCanceled();

	public void setMessage(String message);

	/**
	 * Called before the thread is interrupted: stops the task, and with needUnEx also what its
	 * engine is exporting.
	 */
	public void beforeStopLaunch(Thread thread, boolean needUnEx);
}
