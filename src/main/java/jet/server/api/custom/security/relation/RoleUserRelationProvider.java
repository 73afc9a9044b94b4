package jet.server.api.custom.security.relation;

import java.util.Iterator;
import jet.server.api.custom.JRCustomerException;
import jet.server.api.exception.NoSuchRoleException;

/**
 * Which users the customer's roles are given to.
 */
public interface RoleUserRelationProvider
{
	/**
	 * Declares NoSuchRoleException as well as JRCustomerException.
	 */
	public abstract Iterator getUsersByRole(String realm, String roleName)
			throws JRCustomerException, NoSuchRoleException;
}
