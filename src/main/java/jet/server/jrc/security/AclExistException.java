package jet.server.jrc.security;

/**
 * Thrown when an ACL is to be made for a node that already has one.
 */
public class AclExistException extends Exception
{
    /**
     * Fixed, so serialized instances stay compatible with the fields.
     */
    private static final long serialVersionUID = 1L;

    public AclExistException()
    {
    }

    public AclExistException(String message)
    {
        super(message);
    }
}
