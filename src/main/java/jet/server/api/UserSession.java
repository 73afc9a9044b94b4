/*
 * Gives a session's identity (session ID, realm, user ID), a key-value store through getValue,
 * putValue and removeValue, and its timing through getLastAccessTime, getMaxInactiveInterval and
 * invalidate.
 */
package jet.server.api;

/**
 * A signed-in user of the server.
 */
public interface UserSession
{
	public abstract String getID();

	public abstract String getRealm();

	public abstract String getUserID();

	public abstract boolean isExternalAuthorized();

	public abstract Object getValue(String key);

	public abstract void putValue(String key, Object value);

	public abstract void removeValue(String key);

	public abstract void invalidate();

	public abstract long getLastAccessTime();

	/**
	 * Callers must catch or declare InvalidUserSessionException, which this method is declared to
	 * throw.
	 */
	public abstract void refreshLastAccessTime() throws InvalidUserSessionException;

	public abstract int getMaxInactiveInterval();
}
