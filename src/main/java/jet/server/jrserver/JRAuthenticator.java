package jet.server.jrserver;

import jet.server.api.Authenticator;
import jet.server.api.exception.NoSuchUserException;
import jet.server.intf.security.SecurityService;
import jet.server.intf.security.User;
import jet.server.jrc.security.SecurityServiceImpl;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;
import jet.server.userman.ldap.LdapToolkit;

/**
 * Checks users against the users of a realm: a user is valid with the password the realm holds for
 * it (an empty password when none is held), or a user of the LDAP type with the password of the
 * server's directory (LdapToolkit), unless the account is disabled; an admin user is a
 * valid user of the realm's administrator role. Permissions on resources are the realm's.
 */
public class JRAuthenticator implements Authenticator {

	public JRAuthenticator() {
	}

	private User getUser(String realm, String userID) {
		if (userID == null)
			return null;
		SecurityService ss = UserDataToolkit.getSecurityService(realm);
		if (ss == null)
			return null;
		try {
			return ss.getUser(userID);
		} catch (NoSuchUserException e) {
			return null;
		}
	}

	public boolean isValidUser(String realm, String userID, String password) {
		User user = getUser(realm, userID);
		// A disabled account is refused before any password is checked.
		if (user == null || user.isAccountDisable())
			return false;
		// a user of the directory signs in against it
		if (user.getAuthType() == 1)
			return LdapToolkit.getConnection() != null
					&& LdapToolkit.getConnection().isValidLDAPUser(userID, password);
		String stored = user.getPassword();
		// Null and an empty password count the same on both sides. A user with no stored password
		// is therefore accepted with either. The comparison is case-sensitive.
		return (stored == null ? "" : stored).equals(password == null ? "" : password);
	}

	public boolean isValidAdminUser(String realm, String userID, String password) {
		// isValidUser is true only when the realm has a security service, so the lookup below is
		// not null.
		return isValidUser(realm, userID, password)
				&& UserDataToolkit.getSecurityService(realm).isAdminUser(userID);
	}

	/**
	 * Whether the user may run the command on the resource (its latest version).
	 */
	public boolean isPermissionOk(String realm, String userID, String path, String command) {
		return isPermissionOk(realm, userID, path, -1, command);
	}

	public boolean isPermissionOk(String realm, String userID, String path, int version,
			String command) {
		try {
			return UserDataToolkit.securityAdapter.isPermissionOk(realm, userID, path, version,
					command);
		} catch (Exception e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	/**
	 * Sets the user's new password when the old one is right.
	 *
	 * @param loginName the user
	 * @param password the user's password now
	 * @param newPassword the new password
	 * @param realm the user's realm
	 * @param participantId not used by the server's own users
	 * @return null when the password was changed; else why not
	 */
	public String changePassword(String loginName, String password, String newPassword,
			String realm, String participantId) {
		if (!isValidUser(realm, loginName, password))
			return "Invalid user name or password";
		// Not null, since isValidUser has just found the user.
		User user = getUser(realm, loginName);
		if (!user.isEnableNullPS() && (newPassword == null || newPassword.length() == 0))
			return "The password can not be empty";
		// A null new password skips the length check. It gets here only when the user may have an
		// empty password.
		if (newPassword != null && newPassword.length() < user.getMinPSLength())
			return "The password must have at least " + user.getMinPSLength() + " characters";
		user.setPassword(newPassword);
		// the realm's password cache
		SecurityServiceImpl.removeKey(realm + "$" + loginName + "$password");
		return null;
	}

	/**
	 * The realm's administrators hold every privilege; other users hold none of their own.
	 */
	public boolean checkPrivilege(String realm, String userID, String privilege) {
		SecurityService ss = UserDataToolkit.getSecurityService(realm);
		// A null user or an unknown realm holds no privilege.
		return ss != null && userID != null && ss.isAdminUser(userID);
	}
}
