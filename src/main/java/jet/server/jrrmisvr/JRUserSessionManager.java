package jet.server.jrrmisvr;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.JSRuntimeException;
import jet.server.api.Authenticator;
import jet.server.api.InvalidUserSessionException;
import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;
import jet.server.api.UserSessionManager;
import jet.server.api.rmi.RemoteAuthenticator;
import jet.server.api.rmi.RemoteUserSessionManager;

/**
 * The users of the web tier of a remote report server. Users log in through the server's user
 * session manager over RMI, which checks them against its realm and counts them; the web tier
 * keeps its copy of each session (and the HTTP session it belongs to) by its ID, and tells the
 * server when a user logs out. A failed remote call is raised as an unchecked JSRuntimeException.
 */
public class JRUserSessionManager implements UserSessionManager {

	private RemoteUserSessionManager remote;

	/** the sessions logged in, by ID */
	protected Hashtable htSessions = new Hashtable();

	/** the sessions waiting for room, by ID */
	protected Hashtable htWaitSessions = new Hashtable();

	private Hashtable extObjects = new Hashtable();

	private Authenticator authenticator = null;

	public JRUserSessionManager(RemoteUserSessionManager remote) {
		this.remote = remote;
	}

	/**
	 * Synchronized so that only one view is made per manager. After a failed lookup the field
	 * stays null, and the next call tries again.
	 */
	public synchronized Authenticator getAuthenticator() {
		if (authenticator == null) {
			try {
				authenticator = new RemoteAuthenticatorView(remote.getAuthenticator());
			} catch (RemoteException e) {
				throw new JSRuntimeException(e);
			}
		}
		return authenticator;
	}

	public boolean isWait(String id) {
		// Only the local table is read; there is no remote call. Hashtable rejects a null key,
		// hence the null check.
		return id != null && htWaitSessions.containsKey(id);
	}

	/**
	 * Logs the user in at the server; the session is kept with its HTTP session (extObject).
	 *
	 * @return the session; null when the server refuses the user
	 */
	public UserSession login(String realm, String userID, String password, Object extObject,
			boolean external, boolean isWait) throws TooManyUsersException {
		UserSession us;
		boolean waiting;
		try {
			us = remote.login(realm, userID, password, external, isWait);
			// Whether the user waits is asked as a second remote call after the login. The answer
			// decides which table keeps the session.
			waiting = us != null && remote.isWait(us.getID());
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
		// A null session from the server means the user was refused, and nothing is kept.
		if (us != null) {
			if (waiting)
				htWaitSessions.put(us.getID(), us);
			else
				htSessions.put(us.getID(), us);
			// With a null extObject nothing is stored, and getExtObj answers null for the session.
			if (extObject != null)
				extObjects.put(us.getID(), extObject);
		}
		return us;
	}

	public UserSession loginExternalAuthorized(String realm, String userID, Object extObject)
			throws TooManyUsersException {
		// An external login sends no password and never waits.
		return login(realm, userID, null, extObject, true, false);
	}

	/**
	 * Logs the user out here and at the server.
	 */
	public void logout(UserSession userSession) {
		if (userSession == null)
			return;
		String id = userSession.getID();
		// The session is dropped here before the server is told. If the remote logout fails, the
		// web tier no longer has the session anyway.
		htSessions.remove(id);
		htWaitSessions.remove(id);
		extObjects.remove(id);
		try {
			remote.logout(id);
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}

	public Enumeration getAllUserSessions() {
		// Only logged-in sessions are listed; waiting ones come from getAllWaitUserSessions. The
		// enumeration reads the live table.
		return htSessions.elements();
	}

	public Enumeration getAllWaitUserSessions() {
		return htWaitSessions.elements();
	}

	/**
	 * The session of the ID (logged in or waiting), marked as used now; null when there is none.
	 */
	public UserSession getUserSession(String sessionID) {
		// Hashtable rejects a null key, so a null ID answers null before any lookup.
		if (sessionID == null)
			return null;
		UserSession us = (UserSession) htSessions.get(sessionID);
		if (us == null)
			us = (UserSession) htWaitSessions.get(sessionID);
		if (us != null) {
			try {
				// A session the server no longer accepts is dropped from all three tables, and
				// null is returned as for an unknown ID.
				us.refreshLastAccessTime();
			} catch (InvalidUserSessionException e) {
				htSessions.remove(sessionID);
				htWaitSessions.remove(sessionID);
				extObjects.remove(sessionID);
				return null;
			}
		}
		return us;
	}

	/**
	 * The time the session was last used; -1 for an unknown session.
	 */
	public long getLastAccessTime(String sessionID) {
		// Unlike getUserSession, this does not refresh the access time and does not drop invalid
		// sessions.
		UserSession us = sessionID == null ? null : (UserSession) htSessions.get(sessionID);
		if (us == null && sessionID != null)
			us = (UserSession) htWaitSessions.get(sessionID);
		return us == null ? -1 : us.getLastAccessTime();
	}

	/**
	 * Lets a waiting session in once the server has room for it.
	 */
	public void putSessions(UserSession usnew) {
		// Only sessions waiting here are passed on; any other session is ignored.
		if (usnew == null || !htWaitSessions.containsKey(usnew.getID()))
			return;
		try {
			remote.putSessions(usnew.getID());
			// The server decides whether the session gets in. If it still waits, the session stays
			// in the wait table.
			if (!remote.isWait(usnew.getID())) {
				htWaitSessions.remove(usnew.getID());
				htSessions.put(usnew.getID(), usnew);
			}
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}

	/**
	 * The HTTP session the user logged in with.
	 */
	public Object getExtObj(String sessionID) {
		// A null ID answers null, because Hashtable rejects a null key.
		return sessionID == null ? null : extObjects.get(sessionID);
	}

	public boolean needSecurity() {
		try {
			return remote.needSecurity();
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}

	/**
	 * The server's authenticator seen through RMI.
	 */
	private static class RemoteAuthenticatorView implements Authenticator {
		private RemoteAuthenticator remote;

		RemoteAuthenticatorView(RemoteAuthenticator remote) {
			this.remote = remote;
		}

		public boolean isValidUser(String realm, String userID, String password) {
			try {
				return remote.isValidUser(realm, userID, password);
			} catch (RemoteException e) {
				throw new JSRuntimeException(e);
			}
		}

		public boolean isValidAdminUser(String realm, String userID, String password) {
			try {
				return remote.isValidAdminUser(realm, userID, password);
			} catch (RemoteException e) {
				throw new JSRuntimeException(e);
			}
		}

		public boolean isPermissionOk(String realm, String userID, String path, String command) {
			try {
				return remote.isPermissionOk(realm, userID, path, command);
			} catch (RemoteException e) {
				throw new JSRuntimeException(e);
			}
		}

		public boolean isPermissionOk(String realm, String userID, String path, int version,
				String command) {
			try {
				return remote.isPermissionOk(realm, userID, path, version, command);
			} catch (RemoteException e) {
				throw new JSRuntimeException(e);
			}
		}

		public String changePassword(String loginName, String password, String newPassword,
				String role, String participantId) {
			try {
				return remote.changePassword(loginName, password, newPassword, role, participantId);
			} catch (RemoteException e) {
				throw new JSRuntimeException(e);
			}
		}

		public boolean checkPrivilege(String realm, String userID, String privilege) {
			try {
				return remote.checkPrivilege(realm, userID, privilege);
			} catch (RemoteException e) {
				throw new JSRuntimeException(e);
			}
		}
	}
}
