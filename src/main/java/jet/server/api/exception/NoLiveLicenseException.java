package jet.server.api.exception;

import jet.JSException;

/**
 * Raised when a live report is asked for and the licence does not cover it.
 */
public class NoLiveLicenseException extends JSException {
    /**
     * A fixed serialVersionUID keeps serialized exceptions readable while their fields stay the
     * same.
     */
    private static final long serialVersionUID = 1L;

    public NoLiveLicenseException(int errorId) {
        super(errorId);
    }
}
