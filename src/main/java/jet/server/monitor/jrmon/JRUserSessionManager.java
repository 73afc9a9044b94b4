package jet.server.monitor.jrmon;

import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.monitor.api.UserSession;

/**
 * The users logged in to the monitor. A user logs in with the password the report server watched
 * holds for it in the realm.
 */
public class JRUserSessionManager {

	/** the sessions by ID */
	protected Hashtable sessions = new Hashtable();

	/**
	 * One generator is shared by every manager.
	 */
	private static final SecureRandom random = new SecureRandom();

	/**
	 * The session of the ID, marked as used now; null when there is none.
	 */
	public UserSession getUserSession(String id) {
		if (id == null)
			return null;
		Session session = (Session) sessions.get(id);
		if (session != null)
			session.lastAccess = System.currentTimeMillis();
		return session;
	}

	/**
	 * Logs the user in: a new session when the password is the one the realm holds for the user,
	 * else null.
	 */
	public UserSession login(String realm, String user, String password) {
		if (user == null || password == null)
			return null;
		String expected = MonitorEnv.getPassword(realm, user);
		// A user the realm holds no password for is refused.
		if (expected == null || !expected.equals(password))
			return null;
		// The ID is a random long in hex followed by the current time in hex, without padding, so
		// its length varies. A random 255 and a time of 4096 give "ff1000"; a negative random long
		// gives 16 digits.
		Session session = new Session(Long.toHexString(random.nextLong())
				+ Long.toHexString(System.currentTimeMillis()), realm, user,
				MonitorEnv.getSessionTimeout() * 1000);
		putUsersessions(session);
		return session;
	}

	public void logout(UserSession session) {
		// Removing an ID that is not held does nothing.
		if (session != null)
			sessions.remove(session.getID());
	}

	public Vector getAllUserSessions() {
		Vector v = new Vector();
		// Hashtable's own methods lock this same object, so puts and removes wait until the copy
		// is done. The caller gets a snapshot.
		synchronized (sessions) {
			for (Enumeration e = sessions.elements(); e.hasMoreElements();)
				v.addElement(e.nextElement());
		}
		return v;
	}

	/**
	 * Keeps the session (again).
	 */
	public void putUsersessions(UserSession session) {
		// A session with the same ID replaces the one held.
		sessions.put(session.getID(), session);
	}

	private static class Session implements UserSession {
		private String id;
		private String realm;
		private String user;
		private int maxInactive;
		/**
		 * Creation counts as the first use; getUserSession updates this field.
		 */
		long lastAccess = System.currentTimeMillis();

		Session(String id, String realm, String user, int maxInactive) {
			this.id = id;
			this.realm = realm;
			this.user = user;
			this.maxInactive = maxInactive;
		}

		public String getID() {
			return id;
		}

		public String getUserID() {
			return user;
		}

		public String getRealm() {
			return realm;
		}

		public long getLastAccessTime() {
			return lastAccess;
		}

		public int getMaxInactiveInterval() {
			return maxInactive;
		}
	}
}
