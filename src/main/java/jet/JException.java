package jet;

/**
 * Base of the product's checked exceptions.
 */
public class JException extends Exception {
	private static final long serialVersionUID = 1L;

	public JException() {
		super();
	}

	public JException(String message) {
		super(message);
	}

	public JException(Throwable cause) {
		super(cause);
	}

	public JException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * The lines of the message, or null when there is none.
	 */
	public String[] getMessages() {
		String msg = getMessage();
		if (msg == null)
			return null;
		// Splits on LF or CRLF, so "a\r\nb" gives two lines; a lone CR stays inside its line.
		return msg.split("\r?\n");
	}
}
