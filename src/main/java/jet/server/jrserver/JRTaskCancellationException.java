package jet.server.jrserver;

import jet.server.api.exception.TaskCancellationException;

/**
 * Raised when a report task was cancelled (its duration ran out and it is set to cancel itself).
 */
public class JRTaskCancellationException extends TaskCancellationException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message the reason (the server's message 600032 is the one given)
	 * @param task the task cancelled
	 */
	public JRTaskCancellationException(String message, Object task) {
		// The message text given is not used; the exception always carries the server's message
		// number 600032.
		super(600032);
	}
}
