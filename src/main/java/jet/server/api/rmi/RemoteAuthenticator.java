/*
 * All calls but checkPrivilege send a login name, password and role; the permission check comes in
 * two overloads, one taking the permission as a String, the other as an int plus a participant ID.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote view of the authenticator: checks of users, passwords and permissions in a realm.
 */
public interface RemoteAuthenticator extends Remote
{
	public boolean isValidUser(String loginName, String password, String role) throws RemoteException;

	public boolean isValidAdminUser(String loginName, String password, String role) throws RemoteException;

	public boolean isPermissionOk(String loginName, String password, String role, String strPermiss) throws RemoteException;

	/**
	 * Answers with a String rather than a boolean, and adds the new password and a participant ID
	 * to the usual arguments.
	 */
	public String changePassword(String loginName, String password, String newPassword, String role, String participantId) throws RemoteException;

	public boolean isPermissionOk(String loginName, String password, String role, int permission, String participantId) throws RemoteException;

	public boolean checkPrivilege(String paramString1, String paramString2, String paramString3) throws RemoteException;
}
