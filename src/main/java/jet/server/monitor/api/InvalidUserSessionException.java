package jet.server.monitor.api;

import jet.JSException;

/**
 * Raised when a monitor log-in is refused (too many failed attempts).
 */
public class InvalidUserSessionException extends JSException {
	private static final long serialVersionUID = 1L;

	public InvalidUserSessionException(int errorId) {
		// The error ID goes to JSException unchanged.
		super(errorId);
	}
}
