package jet.server.intf.security;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * The security questions other servers and the scheduler ask of the realm that holds the shared
 * resource tree. It is registered as the remote object "securityAdapter".
 */
public interface SecurityAdapter extends Remote {
	/**
	 * Each call names the realm, while SecurityService works on the one realm it belongs to.
	 */
	public String getPassword(String realm, String userName) throws RemoteException;

	public boolean isAdminUser(String realm, String userName) throws RemoteException;

	/**
	 * permission is an int here, while SecurityService.checkPermission takes a
	 * java.security.acl.Permission.
	 */
	public boolean isPermissionOk(String realm, String userName, String path, int permission, String eventAction)
			throws RemoteException;

	public Vector getAllContainedUserNamesByGroup(String realm, String groupName) throws RemoteException;

	public Vector getAllUserNamesByReferedRole(String realm, String roleName) throws RemoteException;
}
