package jet.server.api;

import jet.JSException;

/**
 * Raised by a task listener to veto a task; the message tells the user why.
 */
public class TaskListenerException extends JSException {
    private static final long serialVersionUID = 1L;

    /**
     * Carries only a message, which the user is shown.
     */
    public TaskListenerException(String message) {
        super(message);
    }
}
