package jet.server.api.exception;

import jet.JSException;

/**
 * Raised when a user is not in the realm.
 */
public class NoSuchUserException extends JSException {
    /**
     * A fixed serialVersionUID keeps serialized exceptions readable while their fields stay the
     * same.
     */
    private static final long serialVersionUID = 1L;

    public NoSuchUserException(int errorId) {
        super(errorId);
    }
}
