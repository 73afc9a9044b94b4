package jet.server.api.custom.security;

/**
 * The customer's own authentication of the users of a realm.
 */
public interface AuthenticationProvider
{
	/**
	 * Decides admin status per realm and user name.
	 */
	public abstract boolean isAdminUser(String realm, String userName);
}
