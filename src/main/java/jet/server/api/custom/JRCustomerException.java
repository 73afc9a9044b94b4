package jet.server.api.custom;

import jet.JSException;

/**
 * Raised by the customer's own security providers.
 */
public class JRCustomerException extends JSException {
    private static final long serialVersionUID = 1L;

    public JRCustomerException(String message) {
        // Carries only a message. The provider methods declare this exception.
        super(message);
    }
}
