package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;

/**
 * Remote view of the user session manager: the web tier of a remote server logs its users in and
 * out through it; the sessions come back by value and are known to both sides by their ID.
 */
public interface RemoteUserSessionManager extends Remote
{
	/**
	 * The authenticator is a remote object, so its checks run on the server.
	 */
	public RemoteAuthenticator getAuthenticator() throws RemoteException;

	/**
	 * Throws TooManyUsersException instead of returning a session.
	 */
	public UserSession login(String realm, String userID, String password, boolean external, boolean isWait)
		throws RemoteException, TooManyUsersException;

	/**
	 * Only the session ID crosses the call; the caller's UserSession copy is not updated.
	 */
	public void logout(String sessionID) throws RemoteException;

	public boolean isWait(String sessionID) throws RemoteException;

	public void putSessions(String sessionID) throws RemoteException;

	public boolean needSecurity() throws RemoteException;
}
