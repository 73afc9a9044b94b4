package jet;

/**
 * An error of the DHTML report pages. A numbered one takes its text from JDHTMLResource.
 */
public class JDException extends JException {
	private static final long serialVersionUID = 1L;

	public JDException() {
		super();
	}

	public JDException(int errorCode) {
		// The number is looked up as its decimal text, so 42 reads key "42"; an unknown number
		// comes back as that text.
		super(JDHTMLResource.getMessage(String.valueOf(errorCode)));
	}

	public JDException(int errorCode, Object[] args) {
		super(JDHTMLResource.getMessage(String.valueOf(errorCode), args));
	}

	public JDException(int errorCode, Object[] args, Throwable cause) {
		super(JDHTMLResource.getMessage(String.valueOf(errorCode), args), cause);
	}

	public JDException(Throwable cause) {
		super(cause);
	}
}
