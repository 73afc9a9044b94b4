package jet.server.api.custom.security.user;

import java.util.Hashtable;
import jet.server.api.custom.JRCustomerException;

/**
 * The privileges the customer gives each user.
 */
public interface UserPrivilegeProvider
{
	/**
	 * A Hashtable holds no null key or value, so the result must not contain any.
	 */
	public abstract Hashtable getUserPrivileges(String realm)
			throws JRCustomerException;
}
