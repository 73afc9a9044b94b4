package jet.server.api;

import java.util.Enumeration;

/**
 * Signs users in and out and keeps their sessions.
 */
public interface UserSessionManager
{
	public abstract Authenticator getAuthenticator();

	/**
	 * Takes a session id as a String.
	 */
	public abstract boolean isWait(String id);

	public abstract void logout(UserSession userSession);

	public abstract Enumeration getAllUserSessions();
}
