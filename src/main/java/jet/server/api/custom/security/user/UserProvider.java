/*
 * Two lookups keyed by realm: an Iterator over all of the realm's users, and the Properties of one
 * user found by name.
 */
package jet.server.api.custom.security.user;

import java.util.Iterator;
import java.util.Properties;
import jet.server.api.custom.JRCustomerException;
import jet.server.api.exception.NoSuchUserException;

/**
 * The customer's own users of a realm.
 */
public interface UserProvider
{
	public abstract Iterator getAllUsers(String realm)
			throws JRCustomerException;

	/**
	 * A name the realm lacks fails on its own, with NoSuchUserException.
	 */
	public abstract Properties getUserProperties(String realm, String userName)
			throws JRCustomerException, NoSuchUserException;
}
