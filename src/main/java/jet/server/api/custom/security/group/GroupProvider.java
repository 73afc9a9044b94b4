/*
 * Groups of a realm come from the customer: getAllGroups lists them, getSubGroups lists those
 * under one group, and getGroupProperties gives that group's properties. All three may throw
 * JRCustomerException, and the two taking a group name may also throw NoSuchGroupException.
 */
package jet.server.api.custom.security.group;

import java.util.Iterator;
import java.util.Properties;
import jet.server.api.custom.JRCustomerException;
import jet.server.api.exception.NoSuchGroupException;

/**
 * The customer's own groups of a realm.
 */
public interface GroupProvider
{
	public abstract Iterator getAllGroups(String realm)
			throws JRCustomerException;

	public abstract Iterator getSubGroups(String realm, String groupName)
			throws JRCustomerException, NoSuchGroupException;

	public abstract Properties getGroupProperties(String realm, String groupName)
			throws JRCustomerException, NoSuchGroupException;
}
