package jet.util;

/**
 * Thrown when a report run or export is interrupted.
 */
public class JRInterruptedException extends InterruptedException {
	private static final long serialVersionUID = 1L;

	/**
	 * This is a checked exception, so callers must catch or declare it.
	 */
	public JRInterruptedException(String message) {
		super(message);
	}
}
