package jet.server.api.custom.security.role;

import java.util.Hashtable;
import jet.server.api.custom.JRCustomerException;

/**
 * The permissions the customer gives each role on a resource or service.
 */
public interface RolePermissionProvider
{
	/**
	 * A Hashtable holds no null key or value, so the result must not contain any.
	 */
	public abstract Hashtable getRolePermissions(String realm, String resourceName, int securityType)
			throws JRCustomerException;
}
