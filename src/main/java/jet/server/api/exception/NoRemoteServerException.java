package jet.server.api.exception;

import jet.JSException;

/**
 * Raised when the report server the web tier works with can not be reached.
 */
public class NoRemoteServerException extends JSException {
    private static final long serialVersionUID = 1L;

    /**
     * Only text: the server that would look up an error id is what can not be reached.
     */
    public NoRemoteServerException(String message) {
        super(message);
    }
}
