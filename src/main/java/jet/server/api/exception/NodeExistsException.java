package jet.server.api.exception;

import jet.JSException;

/**
 * Raised when a resource node of the same name is already there.
 */
public class NodeExistsException extends JSException {
    private static final long serialVersionUID = 1L;

    public NodeExistsException(int errorId) {
        super(errorId);
    }

    /**
     * args fill in the message of errorId, e.g. the name of the node that is already there.
     */
    public NodeExistsException(int errorId, Object[] args, Throwable cause) {
        super(errorId, args, cause);
    }
}
