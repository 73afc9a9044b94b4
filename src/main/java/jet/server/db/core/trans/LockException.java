package jet.server.db.core.trans;

/**
 * Thrown when a lock of a lock table can not be taken.
 */
public class LockException extends Exception {

	private static final long serialVersionUID = 3526420734385614861L;

	public LockException(String message) {
		super(message);
	}

	/**
	 * TransExecutorImpl uses this to keep the SQLException that made locking fail.
	 */
	public LockException(String message, Throwable cause) {
		super(message, cause);
	}
}
