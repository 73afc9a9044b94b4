package jet;

/**
 * An unchecked server error. A numbered one takes its text from JSvrResource.
 */
public class JSRuntimeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * Env.checkEnv throws this form; being unchecked, it needs no throws clause there.
	 */
	public JSRuntimeException(String message) {
		super(message);
	}

	public JSRuntimeException(Throwable cause) {
		super(cause);
	}

	public JSRuntimeException(int errorId) {
		super(JSvrResource.getDebug(errorId));
	}

	public JSRuntimeException(int errorId, Object[] args, Throwable cause) {
		super(JSvrResource.getDebug(errorId, args), cause);
	}
}
