/*
 * Exception built on JSException: the id and cause constructors pass straight through, while the
 * name constructor stores a resource name that getMessage formats.
 */
package jet.server.api.exception;

import jet.JSException;
import jet.JSvrResource;

/**
 * 未知资源异常
 */

public class UnknownResource extends JSException {
    private static final long serialVersionUID = -4857903109050539328L;

    String SEDU;

    public UnknownResource(int errorId, Object[] args, Throwable cause) {
        super(errorId, args, cause);
    }

    public UnknownResource(int errorId, Throwable cause) {
        super(errorId, cause);
    }

    public UnknownResource(int errorId) {
        super(errorId);
    }

    public UnknownResource(Throwable cause) {
        super(cause);
    }

    public UnknownResource(String name) {
        SEDU = name;
    }

    @Override
    public String getMessage() {
        // With a name set, the text comes from resource key RSC_ERROR4 with that name as its
        // argument; otherwise the parent's message is used.
        return this.SEDU != null ? JSvrResource.getMessage("RSC_ERROR4",
                (Object) this.SEDU) : super.getMessage();
    }
}
