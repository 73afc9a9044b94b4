/*
 * Exposes the server's resource manager to RMI clients. Each remote call is forwarded with its
 * arguments to the ExResourceManager given to the constructor, and its result or declared checked
 * exception goes back as it is. The one call that reshapes data is getResourceTreeInputStream,
 * which reads the returned stream into a byte array, because an InputStream is not Serializable
 * and cannot be sent over RMI. getRemoteHistFile, getRealPath and getURLForCatalogReferedFile cast
 * the wrapped manager to JRResourceManager, so they need that concrete type. Only getRealPath,
 * setResultVersionViewed and the tree read wrap failures in a RemoteException with an empty
 * message.
 */
package jet.server.jrserver.rmi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.security.acl.Permission;
import java.util.Hashtable;
import java.util.Vector;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.CatalogVersionRecord;
import jet.server.api.LCVersionRecord;
import jet.server.api.PathInfo;
import jet.server.api.ReportVersionRecord;
import jet.server.api.ResultVersionRecord;
import jet.server.api.RptServerException;
import jet.server.api.VersionRecord;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;
import jet.server.intf.jrs.ExResourceManager;
import jet.server.intf.rmi.RemoteExResourceManager;
import jet.server.jrserver.JRResourceManager;

/**
 * The server side of the resource manager for RMI clients: each call goes to the server's resource manager.
 */
public class JRRemoteResourceManager extends UnicastRemoteObject implements RemoteExResourceManager {
	/**
	 * Set once by the constructor; no other state is kept, so nothing is cached between calls and
	 * every answer comes fresh from the wrapped manager.
	 */
	private ExResourceManager delegate = null;

	public JRRemoteResourceManager(ExResourceManager param) throws RemoteException {
		// The object is exported during construction on the port parsed from the server's fixed
		// RMI port setting, with 0 passed as the default; under RMI's rules, port 0 lets the
		// system pick any free port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.delegate = param;
	}

	/**
	 * These simple lookups declare only RemoteException, so anything else the wrapped manager
	 * throws from them can only be an unchecked exception.
	 */
	public String getMIMEType(String extension) throws RemoteException {
		return delegate.getMIMEType(extension);
	}

	public String[] getExtensions(String mimeType) throws RemoteException {
		return delegate.getExtensions(mimeType);
	}

	public String getRealm() throws RemoteException {
		return delegate.getRealm();
	}

	public String getRealmDir() throws RemoteException {
		return delegate.getRealmDir();
	}

	public String getTempDir() throws RemoteException {
		return delegate.getTempDir();
	}

	public String getHistDir() throws RemoteException {
		return delegate.getHistDir();
	}

	public String getRoot() throws RemoteException {
		return delegate.getRoot();
	}

	/**
	 * From here on, methods also declare RptServerException, which the wrapped manager throws and
	 * RMI carries back to the client as itself, not wrapped as the parameter and report-info
	 * classes do.
	 */
	public PathInfo getPathInfo(String user, String path) throws RemoteException, RptServerException {
		return delegate.getPathInfo(user, path);
	}

	public Vector getSubpaths(String user, String path) throws RemoteException, RptServerException {
		return delegate.getSubpaths(user, path);
	}

	public Vector getSubpathsAndCatalogs(String user, String path) throws RemoteException, RptServerException {
		return delegate.getSubpathsAndCatalogs(user, path);
	}

	public Vector getSubnodes(String user, String path) throws RemoteException, RptServerException {
		return delegate.getSubnodes(user, path);
	}

	public Vector getCatalogsInPath(String user, String path) throws RemoteException, RptServerException {
		return delegate.getCatalogsInPath(user, path);
	}

	public Vector getLCsInPath(String user, String path) throws RemoteException, RptServerException {
		return delegate.getLCsInPath(user, path);
	}

	public Vector getFileSysDirsInPath(String user, String path) throws RemoteException, RptServerException {
		return delegate.getFileSysDirsInPath(user, path);
	}

	public Vector getFileSysFilesInPath(String user, String path) throws RemoteException, RptServerException {
		return delegate.getFileSysFilesInPath(user, path);
	}

	public Vector getReports(String user, String path) throws RemoteException, RptServerException {
		return delegate.getReports(user, path);
	}

	public String getSchedulePath() throws RemoteException {
		return delegate.getSchedulePath();
	}

	public String getHistFile(String path) throws RemoteException {
		return delegate.getHistFile(path);
	}

	/**
	 * These methods declare NoPrivilegeException and UnknownResource instead; they are likewise
	 * thrown by the wrapped manager and reach the client unchanged, so callers can catch them by
	 * type.
	 */
	public Vector getReportsInPath(String user, String path) throws RemoteException, NoPrivilegeException, UnknownResource {
		return delegate.getReportsInPath(user, path);
	}

	public Vector getDashboardsInPath(String user, String path) throws RemoteException, NoPrivilegeException, UnknownResource {
		return delegate.getDashboardsInPath(user, path);
	}

	public Vector getResultsInPath(String user, String path) throws RemoteException, NoPrivilegeException, UnknownResource {
		return delegate.getResultsInPath(user, path);
	}

	public Vector getFoldersInPath(String user, String path) throws RemoteException, NoPrivilegeException, UnknownResource {
		return delegate.getFoldersInPath(user, path);
	}

	public Vector getCatalogVersions(String user, String path) throws RemoteException, NoPrivilegeException, UnknownResource {
		return delegate.getCatalogVersions(user, path);
	}

	public Vector getLCVersions(String user, String path) throws RemoteException, NoPrivilegeException, UnknownResource {
		return delegate.getLCVersions(user, path);
	}

	public Vector getReportVersions(String user, String path) throws RemoteException, NoPrivilegeException, UnknownResource {
		return delegate.getReportVersions(user, path);
	}

	public Vector getResultVersions(String user, String path) throws RemoteException, NoPrivilegeException, UnknownResource {
		return delegate.getResultVersions(user, path);
	}

	public Vector getResultDocVersions(String user, String path) throws RemoteException, NoPrivilegeException, UnknownResource {
		return delegate.getResultDocVersions(user, path);
	}

	/**
	 * The version number is passed on with no range check here; what an unknown or negative number
	 * does is up to the wrapped manager.
	 */
	public CatalogVersionRecord getCatalogVersion(String user, String path, int version) throws RemoteException, NoPrivilegeException, UnknownResource {
		return delegate.getCatalogVersion(user, path, version);
	}

	public VersionRecord getVersion(String user, String path, int version) throws RemoteException, NoPrivilegeException, UnknownResource {
		return delegate.getVersion(user, path, version);
	}

	public LCVersionRecord getLCVersion(String user, String path, int version) throws RemoteException, NoPrivilegeException, UnknownResource {
		return delegate.getLCVersion(user, path, version);
	}

	public ReportVersionRecord getReportVersion(String user, String path, int version) throws RemoteException, NoPrivilegeException, UnknownResource {
		return delegate.getReportVersion(user, path, version);
	}

	public ResultVersionRecord getResultVersion(String user, String path, int version) throws RemoteException, NoPrivilegeException, UnknownResource {
		return delegate.getResultVersion(user, path, version);
	}

	public ResultVersionRecord getResultDocVersion(String user, String path, int version) throws RemoteException, NoPrivilegeException, UnknownResource {
		return delegate.getResultDocVersion(user, path, version);
	}

	/**
	 * maxAmount is forwarded without any check, so zero or negative values are handled only by the
	 * wrapped manager.
	 */
	public void setResultMaxVersionAmount(String user, String path, int maxAmount) throws RemoteException, NoPrivilegeException, UnknownResource {
		delegate.setResultMaxVersionAmount(user, path, maxAmount);
	}

	public int getResultMaxVersionAmount(String user, String path) throws RemoteException, NoPrivilegeException, UnknownResource {
		return delegate.getResultMaxVersionAmount(user, path);
	}

	public void removeNode(String user, String path) throws RemoteException, NoPrivilegeException, UnknownResource {
		delegate.removeNode(user, path);
	}

	/**
	 * The addResource overloads differ only in what the caller supplies: properties alone, then
	 * permissions as well, then a replace flag too. Each passes exactly what it receives, with no
	 * defaults filled in here.
	 */
	public VersionRecord addResource(String user, String path, Hashtable properties) throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource {
		return delegate.addResource(user, path, properties);
	}

	public VersionRecord addResource(String user, String path, Hashtable properties, Hashtable[] permissions) throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource {
		return delegate.addResource(user, path, properties, permissions);
	}

	public VersionRecord addResource(String user, String path, boolean replace, Hashtable properties, Hashtable[] permissions) throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource {
		return delegate.addResource(user, path, replace, properties, permissions);
	}

	public VersionRecord addResultInReport(String user, String path, Hashtable properties) throws RemoteException, NoPrivilegeException, UnknownResource {
		return delegate.addResultInReport(user, path, properties);
	}

	public String addFolder(String user, String path, Hashtable properties) throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource {
		return delegate.addFolder(user, path, properties);
	}

	public String createFolder(String user, String path, String folderName, Hashtable properties, Hashtable[] permissions) throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource {
		return delegate.createFolder(user, path, folderName, properties, permissions);
	}

	public void addResourcesToFolder(String user, String path, String folderPath, boolean replace, Hashtable properties, Hashtable[] permissions) throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource {
		delegate.addResourcesToFolder(user, path, folderPath, replace, properties, permissions);
	}

	/**
	 * The only difference from the overload above is the inherit flag, which is passed through as
	 * given.
	 */
	public void addResourcesToFolder(String user, String path, String folderPath, boolean replace, boolean inherit, Hashtable properties, Hashtable[] permissions) throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource {
		delegate.addResourcesToFolder(user, path, folderPath, replace, inherit, properties, permissions);
	}

	public void removeVersion(String user, String path) throws RemoteException, NoPrivilegeException {
		delegate.removeVersion(user, path);
	}

	public Vector getAllUsers(String realm) throws RemoteException {
		return delegate.getAllUsers(realm);
	}

	public Vector getUsersByRole(String realm, String role) throws RemoteException, NoSuchRoleException {
		return delegate.getUsersByRole(realm, role);
	}

	public Vector getAllRoles(String realm) throws RemoteException {
		return delegate.getAllRoles(realm);
	}

	public Vector getRolesByUser(String realm, String user) throws RemoteException, NoSuchUserException {
		return delegate.getRolesByUser(realm, user);
	}

	public Vector getReferRoles(String name) throws RemoteException, NoSuchUserException {
		return delegate.getReferRoles(name);
	}

	public Vector getReferGroups(String name) throws RemoteException, NoSuchUserException {
		return delegate.getReferGroups(name);
	}

	public Vector getReferUsers(String name) throws RemoteException, NoSuchUserException {
		return delegate.getReferUsers(name);
	}

	/**
	 * The array of permission tables comes back from the manager unchanged; setPermissions and
	 * setNodeProperties take arrays of the same type in the other direction.
	 */
	public Hashtable[] getPermissions(String user, String path, int version) throws RemoteException, NoPrivilegeException, UnknownResource {
		return delegate.getPermissions(user, path, version);
	}

	public Hashtable[] getInheritedPermissions(String user, String path, int version) throws RemoteException, NoPrivilegeException, UnknownResource {
		return delegate.getInheritedPermissions(user, path, version);
	}

	public Vector getImagesByCatalog(String user, String catalogPath) throws NoPrivilegeException, UnknownResource, RemoteException {
		return delegate.getImagesByCatalog(user, catalogPath);
	}

	public void setPermissions(String user, String path, int version, Hashtable[] permissions) throws RemoteException, NoPrivilegeException, UnknownResource {
		delegate.setPermissions(user, path, version, permissions);
	}

	public void setNodeProperties(String user, String path, Hashtable properties, Hashtable[] permissions) throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource {
		delegate.setNodeProperties(user, path, properties, permissions);
	}

	public void setNodeProperties(String user, String path, int version, Hashtable properties, Hashtable[] permissions) throws RemoteException, NoPrivilegeException, UnknownResource {
		delegate.setNodeProperties(user, path, version, properties, permissions);
	}

	public void setResultVersionProperties(String user, String path, int version, Hashtable properties) throws RemoteException, NoPrivilegeException, UnknownResource {
		delegate.setResultVersionProperties(user, path, version, properties);
	}

	public String getRealPathOfNode(String user, String path) throws RemoteException, NoPrivilegeException, UnknownResource {
		return delegate.getRealPathOfNode(user, path);
	}

	public String refreshFolders(String user) throws RemoteException {
		return delegate.refreshFolders(user);
	}

	/**
	 * The resource tree the user sees (of the paths), as the bytes of its stream.
	 */
	public byte[] getResourceTreeInputStream(String user, String... paths) throws RemoteException {
		// The wrapped manager returns a stream, which is drained here so that the client receives
		// bytes instead.
		InputStream in = delegate.getResourceTreeInputStream(user, paths);
		// With no stream, the client gets null, not an empty array.
		if (in == null)
			return null;
		try {
			// The whole tree is held in memory at once, so the memory used by one call grows with
			// the size of the tree.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			// Each read fills up to 8192 bytes, and only the first n are written, because bytes
			// past n are left over from the previous read; for example, a 20,000-byte tree read in
			// full buffers takes reads of 8192, 8192 and 3616 bytes, and then read returns -1,
			// which ends the loop.
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			// The stream is closed once it has been fully read, before the bytes are returned.
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			// A failure to read or close the stream reaches the client as the cause of a
			// RemoteException with an empty message.
			throw new RemoteException("", e);
		}
	}

	public int getLatestVersionNumber(String path) throws RemoteException, UnknownResource {
		return delegate.getLatestVersionNumber(path);
	}

	public int getLatestVersionNumber(String user, String path) throws RemoteException, UnknownResource {
		return delegate.getLatestVersionNumber(user, path);
	}

	public boolean isAdminUser(String user) throws RemoteException {
		return delegate.isAdminUser(user);
	}

	public boolean isNodeExist(String user, String path) throws RemoteException {
		return delegate.isNodeExist(user, path);
	}

	public ResultVersionRecord getResultVersionByNodeID(String nodeID) throws RemoteException, NoPrivilegeException, UnknownResource {
		return delegate.getResultVersionByNodeID(nodeID);
	}

	public boolean checkPermission(String user, String path, Permission permission) throws NoSuchUserException, UnknownResource, RemoteException {
		return delegate.checkPermission(user, path, permission);
	}

	public boolean checkPermission(String user, String path, int version, Permission permission) throws NoSuchUserException, UnknownResource, RemoteException {
		return delegate.checkPermission(user, path, version, permission);
	}

	public void loadUserResAliasToMem(String user) throws RemoteException {
		delegate.loadUserResAliasToMem(user);
	}

	public void rmUserResAliasFromMem(String user) throws RemoteException {
		delegate.rmUserResAliasFromMem(user);
	}

	public String getInheritedLinkedCatalog(String user, String path) throws NoPrivilegeException, UnknownResource, RemoteException {
		return delegate.getInheritedLinkedCatalog(user, path);
	}

	public boolean isCatalogLinked(String user, String path) throws NoPrivilegeException, UnknownResource, RemoteException {
		return delegate.isCatalogLinked(user, path);
	}

	public Vector getEnabledCustomFieldNames() throws RemoteException {
		return delegate.getEnabledCustomFieldNames();
	}

	public String getArchivePath(String refID) throws RemoteException {
		return delegate.getArchivePath(refID);
	}

	public String getLocalPath(String remotePath) throws RemoteException {
		return delegate.getLocalPath(remotePath);
	}

	public String getRemoteHistDir() throws RemoteException {
		return delegate.getRemoteHistDir();
	}

	public String getRemoteHistFile(String file) throws RemoteException {
		// The cast means this call works only when the wrapped manager is a JRResourceManager; any
		// other ExResourceManager makes it throw ClassCastException, which is not caught here.
		return ((JRResourceManager) delegate).getRemoteHistFile(file);
	}

	public String getRealPath(String user, String path) throws RemoteException {
		try {
			// This uses the same cast, but here every exception, including a failed cast, is
			// wrapped in a RemoteException with an empty message.
			return ((JRResourceManager) delegate).getRealPath(user, path);
		} catch (Exception e) {
			throw new RemoteException("", e);
		}
	}

	public String getURLForCatalogReferedFile(String sessionId, String catalogPath,
			String fileName, int versionNumber) throws RemoteException {
		// This also casts to JRResourceManager and has no catch, so a failed cast or any unchecked
		// exception passes up unwrapped.
		return ((JRResourceManager) delegate).getURLForCatalogReferedFile(sessionId, catalogPath,
				fileName, versionNumber);
	}

	public void setResultVersionViewed(String userName, String resPath, int versionNO,
			String viewedType, int state) throws RemoteException {
		try {
			// Every exception from the manager, checked or unchecked, becomes the cause of a
			// RemoteException with an empty message.
			delegate.setResultVersionViewed(userName, resPath, versionNO, viewedType, state);
		} catch (Exception e) {
			throw new RemoteException("", e);
		}
	}
}
