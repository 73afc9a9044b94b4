/*
 * Declares the RMI calls an admin client uses to manage aliases on a resource of a storage space
 * for three kinds of principal: users by name, roles by RID and groups by name. Each kind has the
 * same family of calls (assigned, has, get, set, delete, refresh, hidden subalias and content),
 * differing only in the last identifying argument. getAllResource and getInputStream name no
 * principal. Every method declares RemoteException, as Java RMI requires for each method of a
 * Remote interface.
 */
package jet.server.api.rmi.admin;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Remote view of the resource alias manager. Aliases are set per user, role or group on a
 * resource of a storage space.
 */
public interface RemoteResourceAliasManager extends Remote
{
	/**
	 * The allAssigned calls return raw Vectors, so this interface fixes no element type; the
	 * caller must know what the server puts in them.
	 */
	public Vector allAssignedGroups(String spacename, String resource) throws RemoteException;

	public Vector allAssignedRoles(String spacename, String resource) throws RemoteException;

	public Vector allAssignedUsers(String spacename, String resource) throws RemoteException;

	public void deleteAliasOfGroup(String spacename, String resource, String alias, String groupName) throws RemoteException;

	/**
	 * Roles are identified by an RID string, where users and groups are identified by their names.
	 */
	public void deleteAliasOfRole(String spacename, String resource, String alias, String RID) throws RemoteException;

	public void deleteAliasOfUser(String spacename, String resource, String alias, String userName) throws RemoteException;

	public Vector getAliasesOfGroup(String spacename, String resource, String groupName) throws RemoteException;

	public Vector getAliasesOfRole(String spacename, String resource, String RID) throws RemoteException;

	public Vector getAliasesOfUser(String spacename, String resource, String userName) throws RemoteException;

	/**
	 * Unlike the other calls, this one takes a storage rather than a resource and answers with a
	 * single String.
	 */
	public String getAllResource(String spacename, String storage) throws RemoteException;

	public boolean hasAliasOfGroup(String spacename, String resource, String groupName) throws RemoteException;

	public boolean hasAliasOfRole(String spacename, String resource, String RID) throws RemoteException;

	public boolean hasAliasOfUser(String spacename, String resource, String userName) throws RemoteException;

	/**
	 * The hiddenSubalias calls take an alias as well as the principal and answer only a boolean.
	 */
	public boolean hiddenSubaliasGroup(String spacename, String resource, String alias, String groupName) throws RemoteException;

	public boolean hiddenSubaliasRole(String spacename, String resource, String alias, String RID) throws RemoteException;

	public boolean hiddenSubaliasUser(String spacename, String resource, String alias, String userName) throws RemoteException;

	/**
	 * The refresh calls take a path in place of the resource and alias used elsewhere.
	 */
	public String refreshAliasOfGroup(String spacename, String path, String groupName) throws RemoteException;

	public String refreshAliasOfRole(String spacename, String path, String RID) throws RemoteException;

	public String refreshAliasOfUser(String spacename, String path, String userName) throws RemoteException;

	/**
	 * The set calls take both a resource and a path, plus an overwrite flag passed through to the
	 * server unchanged.
	 */
	public String setAliasForGroup(String spacename, String resource, String path, String groupName, String alias, boolean overwrite) throws RemoteException;

	public String setAliasForRole(String spacename, String resource, String path, String RID, String alias, boolean overwrite) throws RemoteException;

	public String setAliasForUser(String spacename, String resource, String path, String userName, String alias, boolean overwrite) throws RemoteException;

	/**
	 * The content comes back as one byte array, so the whole content crosses the call and sits in
	 * the client's memory at once.
	 */
	public byte[] getInputStreamForUser(String spacename, String resource, String userName) throws RemoteException;

	public byte[] getInputStreamForRole(String spacename, String resource, String RID) throws RemoteException;

	public byte[] getInputStreamForGroup(String spacename, String resource, String groupName) throws RemoteException;

	/**
	 * This call takes no principal, only the space and the resource.
	 */
	public byte[] getInputStream(String spacename, String resource) throws RemoteException;
}
