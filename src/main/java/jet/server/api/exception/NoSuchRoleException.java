package jet.server.api.exception;

import jet.JSException;

/**
 * Raised when a role is not in the realm.
 */
public class NoSuchRoleException extends JSException {
    /**
     * A fixed serialVersionUID keeps serialized exceptions readable while their fields stay the
     * same.
     */
    private static final long serialVersionUID = 1L;

    public NoSuchRoleException(int errorId) {
        super(errorId);
    }
}
