package jet.server.api;

/**
 * Told when a user session expires.
 */
public interface ExpiryListener
{
	/**
	 * Given the session that expired.
	 */
	public abstract void expire(UserSession session);
}
