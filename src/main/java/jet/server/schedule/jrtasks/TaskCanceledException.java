package jet.server.schedule.jrtasks;

import jet.JSException;

/**
 * A task was stopped while it ran, so it does not go on (the code says where, as 600032 for an
 * engine that was already exiting).
 */
public class TaskCanceledException extends JSException
{
	private static final long serialVersionUID = 1L;

	/**
	 * errorId tells where the run was stopped, and it goes to JSException as it stands.
	 */
	public TaskCanceledException(int errorId)
	{
		super(errorId);
	}
}
