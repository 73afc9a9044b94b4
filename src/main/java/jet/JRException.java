package jet;

/**
 * An error the report engine raises, with the number of the engine message it stands for.
 */
public class JRException extends JException {
	private static final long serialVersionUID = 1L;

	/**
	 * The engine message number, kept apart from the text; no text is looked up from it here.
	 */
	private int errorKey;

	public JRException(int errorKey, String message) {
		super(message);
		this.errorKey = errorKey;
	}

	public int getErrorKey() {
		return errorKey;
	}
}
