package jet.server.api.custom.security.group;

import java.util.Hashtable;
import jet.server.api.custom.JRCustomerException;

/**
 * The privileges the customer gives each group.
 */
public interface GroupPrivilegeProvider
{
	/**
	 * A Hashtable holds no null key or value, so the result must not contain any.
	 */
	public abstract Hashtable getGroupPrivileges(String realm)
			throws JRCustomerException;
}
