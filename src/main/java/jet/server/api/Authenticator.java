/*
 * Declares the user checks as boolean answers that each take the realm name first; changePassword
 * takes no realm and returns a String rather than a boolean.
 */
package jet.server.api;

/**
 * Checks users, their passwords, permissions and privileges against the active realm.
 */
public interface Authenticator
{
	public abstract boolean isValidUser(String realm, String userID, String password);

	public abstract boolean isValidAdminUser(String realm, String userID, String password);

	public abstract boolean isPermissionOk(String realm, String userID, String path, String command);

	/**
	 * Same check as the overload above, with an int version argument added between the path and
	 * the command.
	 */
	public abstract boolean isPermissionOk(String realm, String userID, String path, int version, String command);

	public abstract String changePassword(String loginName, String password, String newPassword, String role, String participantId);

	public abstract boolean checkPrivilege(String realm, String userID, String privilege);
}
