package jet.server.api.exception;

import jet.server.api.RptServerException;

/**
 * Raised when a running task was cancelled before it finished.
 */
public class TaskCancellationException extends RptServerException {
    /**
     * Unlike its neighbours it is an RptServerException, so handlers of that type catch it.
     */
    private static final long serialVersionUID = 1L;

    public TaskCancellationException(int errorId) {
        super(errorId);
    }
}
