package jet.server.api.custom.security.user;

import java.util.Hashtable;
import jet.server.api.custom.JRCustomerException;

/**
 * The permissions the customer gives each user on a resource or service.
 */
public interface UserPermissionProvider
{
	/**
	 * A Hashtable holds no null key or value, so the result must not contain any.
	 */
	public abstract Hashtable getUserPermissions(String realm, String resourceName, int securityType)
			throws JRCustomerException;
}
