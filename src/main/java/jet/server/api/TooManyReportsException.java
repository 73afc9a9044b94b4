package jet.server.api;

import jet.JSException;

/**
 * Raised when the task queue can take no more reports.
 */
public class TooManyReportsException extends JSException {
    private static final long serialVersionUID = 1L;

    /**
     * Carries only a message code, with no text or cause.
     */
    public TooManyReportsException(int errorId) {
        super(errorId);
    }
}
