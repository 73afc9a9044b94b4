package jet.server.monitor.api;

/**
 * A user logged in to the monitor.
 */
public interface UserSession {

	public String getID();

	public String getUserID();

	public String getRealm();

	/**
	 * In ms since the epoch, as System.currentTimeMillis gives.
	 */
	public long getLastAccessTime();

	/**
	 * The time (ms) the session may stay unused before it expires.
	 */
	public int getMaxInactiveInterval();
}
