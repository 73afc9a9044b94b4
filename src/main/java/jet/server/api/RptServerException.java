package jet.server.api;

import java.util.List;

import jet.JSException;

/**
 * The exception the report server API throws. It carries a message code or a message, the
 * throwable it was raised from, and the errors the report engine gave for the task, if any.
 */
public class RptServerException extends JSException {
    /**
     * The engine error list is null unless one of the list-taking constructors sets it. getMessage
     * appends each entry.
     */
    private static final long serialVersionUID = 1L;

    private List engineErrors = null;

    public RptServerException(int errorId) {
        super(errorId);
    }

    public RptServerException(int errorId, Object[] args, Throwable cause) {
        super(errorId, args, cause);
    }

    public RptServerException(Throwable cause) {
        super(cause);
    }

    public RptServerException(String message) {
        super(message);
    }

    public RptServerException(String message, Throwable cause) {
        super(message);
        // Throwable lets initCause run only once, so a null cause is never passed and the cause is
        // left unset.
        if (cause != null)
            initCause(cause);
    }

    public RptServerException(String message, Throwable cause, List engineErrors) {
        this(message, cause);
        this.engineErrors = engineErrors;
    }

    /**
     * Wraps an exception of a task with the errors the engine gave for that task.
     */
    public RptServerException(RptServerException e, List engineErrors) {
        // e.getMessage() already holds e's own engine errors, if it has any. getMessage on this
        // exception appends engineErrors after that text.
        this(e.getMessage(), e, engineErrors);
    }

    public List getEngineErrors() {
        return engineErrors;
    }

    /**
     * The throwable this exception was first raised from: the cause, looked for through nested
     * RptServerExceptions, or this exception when it has no cause.
     */
    public Throwable getOriginalThrowable() {
        // Walks down through nested RptServerExceptions only, and the first cause of another type
        // ends the walk. Example: A caused by B (an RptServerException) caused by an IOException
        // gives the IOException. If B had no cause, the result is B.
        Throwable t = getCause();
        if (t == null)
            return this;
        if (t instanceof RptServerException)
            return ((RptServerException) t).getOriginalThrowable();
        return t;
    }

    public String getMessage() {
        String msg = super.getMessage();
        // With no engine errors the message is exactly the superclass message, null included.
        if (engineErrors == null || engineErrors.size() == 0)
            return msg;
        // A null message starts the text empty, so no newline comes before the first error.
        // Example: "Run failed" with errors E1, E2 gives "Run failed\nE1\nE2". A null message with
        // E1 gives "E1".
        StringBuffer sb = new StringBuffer(msg == null ? "" : msg);
        for (int i = 0; i < engineErrors.size(); i++) {
            if (sb.length() > 0)
                sb.append("\n");
            // Each entry is appended in its string form, and a null entry gives "null".
            sb.append(engineErrors.get(i));
        }
        return sb.toString();
    }
}
