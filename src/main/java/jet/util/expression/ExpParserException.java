package jet.util.expression;

/**
 * A filter or a value list that cannot be read.
 */
public class ExpParserException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Callers of the parsing methods must catch or declare this checked exception.
	 */
	public ExpParserException(String message) {
		super(message);
	}
}
