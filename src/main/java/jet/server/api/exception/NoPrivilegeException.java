/*
 * Signals a missing permission as a JSException; each constructor passes its arguments unchanged
 * to the super constructor of the same shape, taking an error id with optional message arguments
 * and cause, a cause alone, or a plain message.
 */
package jet.server.api.exception;

import jet.JSException;

/**
 * Raised when the user lacks the permission an operation needs.
 */
public class NoPrivilegeException extends JSException {
    private static final long serialVersionUID = 1L;

    public NoPrivilegeException(int errorId) {
        super(errorId);
    }

    public NoPrivilegeException(int errorId, Object[] args, Throwable cause) {
        super(errorId, args, cause);
    }

    public NoPrivilegeException(int errorId, Throwable cause) {
        super(errorId, cause);
    }

    public NoPrivilegeException(Throwable cause) {
        super(cause);
    }

    public NoPrivilegeException(String message) {
        super(message);
    }
}
