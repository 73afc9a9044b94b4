package jet.server.api.exception;

import jet.JSException;

/**
 * Raised when a MIME type is not in the MIME type table.
 */
public class UnknownMIMEType extends JSException {
    /**
     * A fixed serialVersionUID keeps serialized exceptions readable while their fields stay the
     * same.
     */
    private static final long serialVersionUID = 1L;

    public UnknownMIMEType(String message) {
        super(message);
    }
}
