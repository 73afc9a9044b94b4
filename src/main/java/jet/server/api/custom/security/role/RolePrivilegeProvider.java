package jet.server.api.custom.security.role;

import java.util.Hashtable;
import jet.server.api.custom.JRCustomerException;

/**
 * The privileges the customer gives each role.
 */
public interface RolePrivilegeProvider
{
	/**
	 * A Hashtable holds no null key or value, so the result must not contain any.
	 */
	public abstract Hashtable getRolePrivileges(String realm)
			throws JRCustomerException;
}
