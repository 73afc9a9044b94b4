/*
 * Exposes a ResourceAliasManager to remote clients as an RMI object that is exported when it is
 * constructed. The methods that list, check, set, hide, refresh and delete aliases for users,
 * roles and groups pass their arguments unchanged to the wrapped manager and return its result as
 * is. The four stream methods differ: they copy the bytes of the InputStream the manager returns
 * into an array, because a stream cannot be returned as a value across RMI while a byte array can.
 */
package jet.server.jrserver.rmi.admin;

import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.ResourceAliasManager;
import jet.server.api.rmi.admin.RemoteResourceAliasManager;

/**
 * This class implement RemoteResourceAliasManager interface, and use them to
 * make change about user, role, groups' aliases to resource. They are stored in
 * a ResourceAliasTree. </br>
 */
public class JRRemoteResourceAliasManager extends UnicastRemoteObject implements
		RemoteResourceAliasManager {

	/**
	 * Fixes the serialized form of this remote class. Changing it makes instances serialized under
	 * the old value unreadable.
	 */
	private static final long serialVersionUID = 5306077060109291655L;

	/**
	 * The target of every delegated call. It is assigned only in the constructor and never checked
	 * for null, so a null manager surfaces as a NullPointerException on the first remote call.
	 */
	private ResourceAliasManager aliasManager;

	/**
	 * Constructor
	 * 
	 * @param localResourceAliasManager
	 * @throws RemoteException
	 */
	public JRRemoteResourceAliasManager(
			ResourceAliasManager localResourceAliasManager)
			throws RemoteException {
		// Exports the object on the port from ServerEnv.getRMIServerFixedPort, parsed with 0 as
		// the second argument. An export port of 0 lets RMI pick any free port. If export fails, a
		// RemoteException is thrown before aliasManager is assigned.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(),0));
		aliasManager = localResourceAliasManager;
	}

	/**
	 * Get all groups assigned to the specified resource.
	 * 
	 * @param spacename
	 * @param resource
	 * @return
	 */
	@Override
	public Vector allAssignedGroups(String spacename, String resource) {
		// RMI can run calls from several clients on separate threads at once. This class adds no
		// locking, so concurrent calls reach the wrapped manager directly.
		return aliasManager.allAssignedGroups(spacename, resource);
	}

	/**
	 * Get all roles assigned to the specified resource.
	 * 
	 * @param spacename
	 * @param resource
	 * @return
	 */
	@Override
	public Vector allAssignedRoles(String spacename, String resource) {
		return aliasManager.allAssignedRoles(spacename, resource);
	}

	/**
	 * Works like the group and role variants above. The Vector the manager builds is serialized to
	 * the caller as it is.
	 */
	@Override
	public Vector allAssignedUsers(String spacename, String resource) {
		return aliasManager.allAssignedUsers(spacename, resource);
	}

	@Override
	public void deleteAliasOfGroup(String spacename, String resource,
			String alias, String groupName) {
		aliasManager.deleteAliasOfGroup(spacename, resource, alias, groupName);
	}

	/**
	 * In the role variants, RID takes the place where the user and group variants pass a name.
	 */
	@Override
	public void deleteAliasOfRole(String spacename, String resource,
			String alias, String RID) {
		aliasManager.deleteAliasOfRole(spacename, resource, alias, RID);
	}

	@Override
	public void deleteAliasOfUser(String spacename, String resource,
			String alias, String userName) {
		aliasManager.deleteAliasOfUser(spacename, resource, alias, userName);
	}

	@Override
	public Vector getAliasesOfGroup(String spacename, String resource,
			String groupName) {
		return aliasManager.getAliasesOfGroup(spacename, resource, groupName);
	}

	@Override
	public Vector getAliasesOfRole(String spacename, String resource, String RID) {
		return aliasManager.getAliasesOfRole(spacename, resource, RID);
	}

	@Override
	public Vector getAliasesOfUser(String spacename, String resource,
			String userName) {
		return aliasManager.getAliasesOfUser(spacename, resource, userName);
	}

	@Override
	public String getAllResource(String spacename, String storage) {
		return aliasManager.getAllResource(spacename, storage);
	}

	@Override
	public boolean hasAliasOfGroup(String spacename, String resource,
			String groupName) {
		return aliasManager.hasAliasOfGroup(spacename, resource, groupName);
	}

	@Override
	public boolean hasAliasOfRole(String spacename, String resource, String RID) {
		return aliasManager.hasAliasOfRole(spacename, resource, RID);
	}

	@Override
	public boolean hasAliasOfUser(String spacename, String resource,
			String userName) {
		return aliasManager.hasAliasOfUser(spacename, resource, userName);
	}

	@Override
	public boolean hiddenSubaliasGroup(String spacename, String resource,
			String alias, String groupName) {
		return aliasManager.hiddenSubaliasGroup(spacename, resource, alias,
				groupName);
	}

	@Override
	public boolean hiddenSubaliasRole(String spacename, String resource,
			String alias, String RID) {
		return aliasManager.hiddenSubaliasRole(spacename, resource, alias, RID);
	}

	@Override
	public boolean hiddenSubaliasUser(String spacename, String resource,
			String alias, String userName) {
		return aliasManager
				.hiddenSubaliasUser(spacename, resource, alias, userName);
	}

	/**
	 * The refresh methods take a path instead of a resource name. It is forwarded unchanged, and
	 * the manager's String result comes back as is.
	 */
	@Override
	public String refreshAliasOfGroup(String spacename, String path,
			String groupName) {
		return aliasManager.refreshAliasOfGroup(spacename, path, groupName);
	}

	@Override
	public String refreshAliasOfRole(String spacename, String path, String RID) {
		return aliasManager.refreshAliasOfRole(spacename, path, RID);
	}

	@Override
	public String refreshAliasOfUser(String spacename, String path,
			String userName) {
		return aliasManager.refreshAliasOfUser(spacename, path, userName);
	}

	/**
	 * The overwrite flag is forwarded unchanged to the manager. This class never checks whether an
	 * alias already exists.
	 */
	@Override
	public String setAliasForGroup(String spacename, String resource,
			String path, String groupName, String alias, boolean overwrite) {
		return aliasManager.setAliasForGroup(spacename, resource, path,
				groupName, alias, overwrite);
	}

	@Override
	public String setAliasForRole(String spacename, String resource,
			String path, String RID, String alias, boolean overwrite) {
		return aliasManager.setAliasForRole(spacename, resource, path, RID,
				alias, overwrite);
	}

	@Override
	public String setAliasForUser(String spacename, String resource,
			String path, String userName, String alias, boolean overwrite) {
		return aliasManager.setAliasForUser(spacename, resource, path, userName,
				alias, overwrite);
	}
	
	/**
	 * Returns null when the manager gives no stream. Otherwise it allocates an array sized by
	 * available() and fills it with one read call, so the result holds what that call delivered.
	 * An IOException is wrapped in a RemoteException so the client receives it as a remote
	 * failure.
	 */
	@Override
	public byte[] getInputStreamForUser(String spacename, String resource, String userName) throws RemoteException{
		InputStream is = aliasManager.getInputStreamForUser(spacename, resource, userName);
		byte[] bytes = null;
		try {
			if (is != null) {
				bytes = new byte[is.available()];
				is.read(bytes);
			}
		} catch (IOException e) {
			throw new RemoteException(
					"Read resource alias tree occur IO error!", e);
		}
		return bytes;
	}

	/**
	 * Reads the stream the same way as getInputStreamForUser, keyed by role id.
	 */
	@Override
	public byte[] getInputStreamForRole(String spacename, String resource, String RID) throws RemoteException{
		InputStream is = aliasManager.getInputStreamForRole(spacename, resource, RID);
		byte[] bytes = null;
		try {
			if (is != null) {
				bytes = new byte[is.available()];
				is.read(bytes);
			}
		} catch (IOException e) {
			throw new RemoteException(
					"Read resource alias tree occur IO error!", e);
		}
		return bytes;
	}

	/**
	 * Reads the stream the same way as getInputStreamForUser, keyed by group name.
	 */
	@Override
	public byte[] getInputStreamForGroup(String spacename, String resource, String groupName) throws RemoteException{
		InputStream is = aliasManager.getInputStreamForGroup(spacename, resource, groupName);		
		byte[] bytes = null;
		try {
			if (is != null) {
				bytes = new byte[is.available()];
				is.read(bytes);
			}
		} catch (IOException e) {
			throw new RemoteException(
					"Read resource alias tree occur IO error!", e);
		}
		return bytes;		
	}

	/**
	 * Reads the stream the same way as the user, role and group variants, but keyed by space name
	 * and resource only.
	 */
	@Override
	public byte[] getInputStream(String spacename, String resource) throws RemoteException{
		InputStream is = aliasManager.getInputStream(spacename, resource);
		byte[] bytes = null;
		try {
			if (is != null) {
				bytes = new byte[is.available()];
				is.read(bytes);
			}
		} catch (IOException e) {
			throw new RemoteException(
					"Read resource alias tree occur IO error!", e);
		}
		return bytes;		
	}

}
