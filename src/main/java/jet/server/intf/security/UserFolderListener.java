package jet.server.intf.security;

/**
 * Told when a user goes away, so that the user's own folder goes too.
 */
public interface UserFolderListener {
	/**
	 * Takes both the user name and the name the user logs in with.
	 */
	public void removeUserFolder(String userName, String userLoggedName);
}
