package jet.exception;

/**
 * A formula or expression that cannot be parsed.
 */
public class ParseFormulaFailedException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * The message is the only detail kept; no cause is attached.
	 */
	public ParseFormulaFailedException(String message) {
		super(message);
	}
}
