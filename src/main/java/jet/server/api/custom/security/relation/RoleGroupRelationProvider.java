package jet.server.api.custom.security.relation;

import java.util.Iterator;
import jet.server.api.custom.JRCustomerException;
import jet.server.api.exception.NoSuchRoleException;

/**
 * Which groups the customer's roles are given to.
 */
public interface RoleGroupRelationProvider
{
	/**
	 * Declares NoSuchRoleException as well as JRCustomerException.
	 */
	public abstract Iterator getGroupsByRole(String realm, String roleName)
			throws JRCustomerException, NoSuchRoleException;
}
