package jet.server.api;

import jet.JSException;

/**
 * Raised when no more user sessions may be opened.
 */
public class TooManyUsersException extends JSException {
    private static final long serialVersionUID = 1L;

    /**
     * Carries only a message code, with no text or cause.
     */
    public TooManyUsersException(int errorId) {
        super(errorId);
    }
}
