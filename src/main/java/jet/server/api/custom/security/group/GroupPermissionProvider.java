package jet.server.api.custom.security.group;

import java.util.Hashtable;
import jet.server.api.custom.JRCustomerException;

/**
 * The permissions the customer gives each group on a resource or service.
 */
public interface GroupPermissionProvider
{
	/**
	 * A Hashtable holds no null key or value, so the result must not contain any.
	 */
	public abstract Hashtable getGroupPermissions(String realm, String resourceName, int securityType)
			throws JRCustomerException;
}
