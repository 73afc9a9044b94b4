package jet.exception;

/**
 * A parameter value that the report cannot take.
 */
public class InvalidParameterException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * The message is the only detail kept; no cause is attached.
	 */
	public InvalidParameterException(String message) {
		super(message);
	}
}
