package jet.server.api.exception;

import jet.JSException;

/**
 * Raised when a resource has no access control list.
 */
public class NoSuchAclException extends JSException {
    /**
     * A fixed serialVersionUID keeps serialized exceptions readable while their fields stay the
     * same.
     */
    private static final long serialVersionUID = 1L;

    public NoSuchAclException(int errorId) {
        super(errorId);
    }
}
