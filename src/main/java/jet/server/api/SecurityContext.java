package jet.server.api;

/**
 * The security context a task runs in.
 */
public interface SecurityContext
{

}
