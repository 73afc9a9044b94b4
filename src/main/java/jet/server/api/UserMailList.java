package jet.server.api;

import java.util.Enumeration;

/**
 * Finds the mail addresses of users, groups and roles.
 */
public interface UserMailList
{
	/**
	 * A user has one address, while groups and roles give an Enumeration of them.
	 */
	public abstract String getMailAddress(String realm, String userName);

	public abstract Enumeration getGroupMailAddresses(String realm, String groupName);

	public abstract Enumeration getRoleMailAddresses(String realm, String roleName);
}
