/*
 * Roles of a realm come from the customer: getAllRoles lists them, getSubRoles lists those under
 * one role, and getRoleProperties gives that role's properties. All three may throw
 * JRCustomerException, and the two taking a role name may also throw NoSuchRoleException.
 */
package jet.server.api.custom.security.role;

import java.util.Iterator;
import java.util.Properties;
import jet.server.api.custom.JRCustomerException;
import jet.server.api.exception.NoSuchRoleException;

/**
 * The customer's own roles of a realm.
 */
public interface RoleProvider
{
	public abstract Iterator getAllRoles(String realm)
			throws JRCustomerException;

	public abstract Iterator getSubRoles(String realm, String roleName)
			throws JRCustomerException, NoSuchRoleException;

	public abstract Properties getRoleProperties(String realm, String roleName)
			throws JRCustomerException, NoSuchRoleException;
}
