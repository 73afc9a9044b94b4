package jet.server.api;

import jet.JSException;

/**
 * Raised when a user session that was invalidated is used again.
 */
public class InvalidUserSessionException extends JSException {
    /**
     * Fixed at 1; change it only when the serialized form changes incompatibly.
     */
    private static final long serialVersionUID = 1L;

    public InvalidUserSessionException(int errorId) {
        super(errorId);
    }

    public InvalidUserSessionException(int errorId, Object[] args, Throwable cause) {
        super(errorId, args, cause);
    }
}
