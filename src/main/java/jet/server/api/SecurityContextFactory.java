package jet.server.api;

/**
 * Makes the security context of a user for a task.
 */
public interface SecurityContextFactory
{
	/**
	 * Takes the user id, domain, token and platform code of the task.
	 */
	public abstract SecurityContext getSecurityContext(String uid, String domain, String token, int platform);
}
