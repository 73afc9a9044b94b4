package jet.server.api.exception;

import jet.JSException;

/**
 * Raised when a group is not in the realm.
 */
public class NoSuchGroupException extends JSException {
    /**
     * A fixed serialVersionUID keeps serialized exceptions readable while their fields stay the
     * same.
     */
    private static final long serialVersionUID = 1L;

    public NoSuchGroupException(int errorId) {
        super(errorId);
    }
}
