package jet.server.api.exception;

import jet.JSException;

/**
 * Raised when a parameter value can not be generated from its rule.
 */
public class GenerateParameterException extends JSException {
    /**
     * A fixed serialVersionUID keeps serialized exceptions readable while their fields stay the
     * same.
     */
    private static final long serialVersionUID = 1L;

    public GenerateParameterException(int errorId) {
        super(errorId);
    }
}
