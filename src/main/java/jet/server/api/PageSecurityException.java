package jet.server.api;

import jet.JSException;

/**
 * Raised when a report page is refused to the user by the report's page security.
 */
public class PageSecurityException extends JSException {
    private static final long serialVersionUID = 1L;

    /**
     * Only an error ID is given here; there are no arguments or cause.
     */
    public PageSecurityException(int errorId) {
        super(errorId);
    }
}
