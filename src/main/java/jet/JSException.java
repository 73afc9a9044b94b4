/*
 * Builds checked server errors whose text is either given directly or looked up by number through
 * JSvrResource.getDebug.
 */
package jet;

/**
 * A server error. A numbered one takes its text from JSvrResource.
 */
public class JSException extends JException {
	private static final long serialVersionUID = 1L;

	public JSException() {
		super();
	}

	public JSException(String message) {
		super(message);
	}

	public JSException(Throwable cause) {
		super(cause);
	}

	public JSException(int errorId) {
		super(JSvrResource.getDebug(errorId));
	}

	public JSException(int errorId, Throwable cause) {
		super(JSvrResource.getDebug(errorId), cause);
	}

	/**
	 * A number with no table entry becomes the message itself, followed by the args after ": " and
	 * ", ".
	 */
	public JSException(int errorId, Object[] args, Throwable cause) {
		super(JSvrResource.getDebug(errorId, args), cause);
	}
}
