/*
 * getSubUsers lists the users under one group of a realm and may throw NoSuchGroupException or
 * JRCustomerException.
 */
package jet.server.api.custom.security.relation;

import java.util.Iterator;
import jet.server.api.custom.JRCustomerException;
import jet.server.api.exception.NoSuchGroupException;

/**
 * Which users the customer's groups hold.
 */
public interface GroupUserRelationProvider
{
	public abstract Iterator getSubUsers(String realm, String groupName)
			throws JRCustomerException, NoSuchGroupException;
}
