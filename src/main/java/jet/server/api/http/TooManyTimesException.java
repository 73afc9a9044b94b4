package jet.server.api.http;

import jet.JSException;

/**
 * Raised when a user has failed to sign in too many times.
 */
public class TooManyTimesException extends JSException {
    private static final long serialVersionUID = 1L;

    /**
     * errorId is passed on unchanged to JSException.
     */
    public TooManyTimesException(int errorId) {
        super(errorId);
    }
}
