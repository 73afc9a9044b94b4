package jet.rptservice.api.exception;

import jet.JSException;

/**
 * An error while a report is scheduled and run: building its queries, reading its catalog or
 * formulas. A numbered one takes its text from the server messages.
 */
public class JRScheduleException extends JSException {
	private static final long serialVersionUID = 1L;

	public JRScheduleException() {
		super();
	}

	/**
	 * errorId picks the message text from the server messages.
	 */
	public JRScheduleException(int errorId) {
		super(errorId);
	}

	/**
	 * Wraps the cause. The design service passes its own texts this way, inside a plain Exception.
	 */
	public JRScheduleException(Throwable cause) {
		super(cause);
	}

	public JRScheduleException(int errorId, Object[] args, Throwable cause) {
		super(errorId, args, cause);
	}
}
