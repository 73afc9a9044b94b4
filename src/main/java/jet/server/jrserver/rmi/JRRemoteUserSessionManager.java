package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;
import jet.server.api.UserSessionManager;
import jet.server.api.rmi.RemoteAuthenticator;
import jet.server.api.rmi.RemoteUserSessionManager;
import jet.server.jrserver.JRUserSessionManager;

/**
 * The server side of the user session manager for RMI clients (the web tier of a remote server):
 * users log in and out here, where the realm is checked and the users are counted; the sessions go
 * out by value and come back by their ID.
 */
public class JRRemoteUserSessionManager extends UnicastRemoteObject implements
		RemoteUserSessionManager {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so a serialized copy of this object carries neither reference; clients reach it
	 * through its stub.
	 */
	private transient UserSessionManager delegate = null;

	private transient JRRemoteAuthenticator authenticator = null;

	public JRRemoteUserSessionManager(UserSessionManager param) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.delegate = param;
	}

	/**
	 * login, logout, putSessions and needSecurity need the concrete manager; any other
	 * UserSessionManager fails here with ClassCastException.
	 */
	private JRUserSessionManager manager() {
		return (JRUserSessionManager) delegate;
	}

	/**
	 * Synchronized so concurrent RMI calls create and export a single authenticator, and every
	 * caller gets that same one.
	 */
	public synchronized RemoteAuthenticator getAuthenticator() throws RemoteException {
		if (authenticator == null)
			authenticator = new JRRemoteAuthenticator(delegate.getAuthenticator());
		return authenticator;
	}

	/**
	 * The new session; with security off, an anonymous one for a user the realm refuses; null when
	 * the realm refuses the user.
	 */
	public UserSession login(String realm, String userID, String password, boolean external,
			boolean isWait) throws RemoteException, TooManyUsersException {
		return manager().login(realm, userID, password, null, external, isWait);
	}

	public void logout(String sessionID) throws RemoteException {
		// An ID with no session here makes logout do nothing rather than fail.
		UserSession us = manager().getUserSession(sessionID);
		if (us != null)
			delegate.logout(us);
	}

	/**
	 * Unlike logout, the raw ID goes straight to the delegate, with no session lookup first.
	 */
	public boolean isWait(String sessionID) throws RemoteException {
		return delegate.isWait(sessionID);
	}

	/**
	 * Lets the waiting session in when there is room for it.
	 */
	public void putSessions(String sessionID) throws RemoteException {
		// No session for the ID: nothing is let in and no error is raised.
		UserSession us = manager().getUserSession(sessionID);
		if (us != null)
			manager().putSessions(us);
	}

	public boolean needSecurity() throws RemoteException {
		return manager().needSecurity();
	}
}
