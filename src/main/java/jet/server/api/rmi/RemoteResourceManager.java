/*
 * Remote manager of the server's resource tree over RMI. Most calls that take a path also name a
 * user, so reads and writes are made on that user's behalf. It covers MIME lookups, server
 * directories, folder and catalog browsing, versioned records for catalogs, LCs, reports and
 * results, adding resources and folders, users and roles by realm, permissions as Hashtable
 * arrays, node properties and per-user alias loading. Every method declares RemoteException as RMI
 * requires; most path calls add checked exceptions such as NoPrivilegeException and
 * UnknownResource.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.security.acl.Permission;
import java.util.Hashtable;
import java.util.Vector;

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

public abstract interface RemoteResourceManager extends Remote {
	/**
	 * getMIMEType maps an extension to one type, while getExtensions maps a type back to an array,
	 * so one type can have several extensions.
	 */
	public abstract String getMIMEType(String extension)
			throws RemoteException;

	public abstract String[] getExtensions(String mimeType)
			throws RemoteException;

	/**
	 * The directory getters take no user and return plain strings for the realm, realm dir, temp,
	 * hist and root.
	 */
	public abstract String getRealm() throws RemoteException;

	public abstract String getRealmDir() throws RemoteException;

	public abstract String getTempDir() throws RemoteException;

	public abstract String getHistDir() throws RemoteException;

	public abstract String getRoot() throws RemoteException;

	/**
	 * These browsing calls differ in what they list under the path: subpaths, subpaths with
	 * catalogs, subnodes, catalogs, LCs, file-system dirs and files, and reports. Each declares
	 * RptServerException beside RemoteException.
	 */
	public abstract PathInfo getPathInfo(String user,
			String path) throws RemoteException, RptServerException;

	public abstract Vector getSubpaths(String user, String path)
			throws RemoteException, RptServerException;

	public abstract Vector getSubpathsAndCatalogs(String user,
			String path) throws RemoteException, RptServerException;

	public abstract Vector getSubnodes(String user, String path)
			throws RemoteException, RptServerException;

	public abstract Vector getCatalogsInPath(String user,
			String path) throws RemoteException, RptServerException;

	public abstract Vector getLCsInPath(String user,
			String path) throws RemoteException, RptServerException;

	public abstract Vector getFileSysDirsInPath(String user,
			String path) throws RemoteException, RptServerException;

	public abstract Vector getFileSysFilesInPath(String user,
			String path) throws RemoteException, RptServerException;

	public abstract Vector getReports(String user, String path)
			throws RemoteException, RptServerException;

	public abstract String getSchedulePath() throws RemoteException;

	/**
	 * Takes only a path, with no user.
	 */
	public abstract String getHistFile(String path)
			throws RemoteException;

	/**
	 * From here the listing calls declare NoPrivilegeException and UnknownResource instead of
	 * RptServerException.
	 */
	public abstract Vector getReportsInPath(String user,
			String path) throws RemoteException, NoPrivilegeException,
			UnknownResource;

	public abstract Vector getDashboardsInPath(String user,
			String path) throws RemoteException, NoPrivilegeException,
			UnknownResource;

	public abstract Vector getResultsInPath(String user,
			String path) throws RemoteException, NoPrivilegeException,
			UnknownResource;

	public abstract Vector getFoldersInPath(String user,
			String path) throws RemoteException, NoPrivilegeException,
			UnknownResource;

	/**
	 * Version listings return a Vector per kind; the singular getters below take an int version
	 * and return a typed record, and getVersion returns the general VersionRecord.
	 */
	public abstract Vector getCatalogVersions(String user,
			String path) throws RemoteException, NoPrivilegeException,
			UnknownResource;

	public abstract Vector getLCVersions(String user,
			String path) throws RemoteException, NoPrivilegeException,
			UnknownResource;

	public abstract Vector getReportVersions(String user,
			String path) throws RemoteException, NoPrivilegeException,
			UnknownResource;

	public abstract Vector getResultVersions(String user,
			String path) throws RemoteException, NoPrivilegeException,
			UnknownResource;

	public abstract Vector getResultDocVersions(String user,
			String path) throws RemoteException, NoPrivilegeException,
			UnknownResource;

	public abstract CatalogVersionRecord getCatalogVersion(String user,
			String path, int version) throws RemoteException,
			NoPrivilegeException, UnknownResource;

	public abstract VersionRecord getVersion(String user,
			String path, int version) throws RemoteException,
			NoPrivilegeException, UnknownResource;

	public abstract LCVersionRecord getLCVersion(String user,
			String path, int version) throws RemoteException,
			NoPrivilegeException, UnknownResource;

	public abstract ReportVersionRecord getReportVersion(String user,
			String path, int version) throws RemoteException,
			NoPrivilegeException, UnknownResource;

	public abstract ResultVersionRecord getResultVersion(String user,
			String path, int version) throws RemoteException,
			NoPrivilegeException, UnknownResource;

	public abstract ResultVersionRecord getResultDocVersion(String user,
			String path, int version) throws RemoteException,
			NoPrivilegeException, UnknownResource;

	/**
	 * setResultMaxVersionAmount and getResultMaxVersionAmount pair on a path, with the int as an
	 * amount of versions.
	 */
	public abstract void setResultMaxVersionAmount(String user,
			String path, int maxAmount) throws RemoteException,
			NoPrivilegeException, UnknownResource;

	public abstract int getResultMaxVersionAmount(String user,
			String path) throws RemoteException, NoPrivilegeException,
			UnknownResource;

	public abstract void removeNode(String user, String path)
			throws RemoteException, NoPrivilegeException, UnknownResource;

	/**
	 * Three overloads: properties only, properties with a Hashtable array of permissions, and both
	 * plus a replace flag. Each returns a VersionRecord and can throw NodeExistsException.
	 */
	public abstract VersionRecord addResource(String user,
			String path, Hashtable properties)
			throws RemoteException, NoPrivilegeException, NodeExistsException,
			UnknownResource;

	public abstract VersionRecord addResource(String user,
			String path, Hashtable properties,
			Hashtable[] permissions) throws RemoteException,
			NoPrivilegeException, NodeExistsException, UnknownResource;

	public abstract VersionRecord addResource(String user,
			String path, boolean replace,
			Hashtable properties, Hashtable[] permissions)
			throws RemoteException, NoPrivilegeException, NodeExistsException,
			UnknownResource;

	/**
	 * Unlike addResource, this call does not declare NodeExistsException.
	 */
	public abstract VersionRecord addResultInReport(String user,
			String path, Hashtable properties)
			throws RemoteException, NoPrivilegeException, UnknownResource;

	/**
	 * addFolder takes a path with properties, while createFolder takes a parent path, a separate
	 * folderName and permissions; both return a String.
	 */
	public abstract String addFolder(String user, String path,
			Hashtable properties) throws RemoteException,
			NoPrivilegeException, NodeExistsException, UnknownResource;

	public abstract String createFolder(String user, String path,
			String folderName, Hashtable properties,
			Hashtable[] permissions) throws RemoteException,
			NoPrivilegeException, NodeExistsException, UnknownResource;

	/**
	 * Takes a source path and a destination folderPath; the second overload adds an inherit flag
	 * before the properties.
	 */
	public abstract void addResourcesToFolder(String user,
			String path, String folderPath, boolean replace,
			Hashtable properties, Hashtable[] permissions)
			throws RemoteException, NoPrivilegeException, NodeExistsException,
			UnknownResource;

	public abstract void addResourcesToFolder(String user,
			String path, String folderPath, boolean replace,
			boolean inherit, Hashtable properties,
			Hashtable[] permissions) throws RemoteException,
			NoPrivilegeException, NodeExistsException, UnknownResource;

	/**
	 * Takes only a user and a path, with no version number.
	 */
	public abstract void removeVersion(String user, String path)
			throws RemoteException, NoPrivilegeException;

	/**
	 * User and role queries take a realm string; the lookups by a role or user name declare
	 * NoSuchRoleException or NoSuchUserException.
	 */
	public abstract Vector getAllUsers(String realm)
			throws RemoteException;

	public abstract Vector getUsersByRole(String realm, String role)
			throws RemoteException, NoSuchRoleException;

	public abstract Vector getAllRoles(String realm)
			throws RemoteException;

	public abstract Vector getRolesByUser(String realm, String user)
			throws RemoteException, NoSuchUserException;

	/**
	 * getReferRoles, getReferGroups and getReferUsers each take one name and declare
	 * NoSuchUserException.
	 */
	public abstract Vector getReferRoles(String name)
			throws RemoteException, NoSuchUserException;

	public abstract Vector getReferGroups(String name)
			throws RemoteException, NoSuchUserException;

	public abstract Vector getReferUsers(String name)
			throws RemoteException, NoSuchUserException;

	/**
	 * Permissions travel as Hashtable arrays; getPermissions and getInheritedPermissions read them
	 * for a given version, and setPermissions writes the same array form.
	 */
	public abstract Hashtable[] getPermissions(String user,
			String path, int version) throws RemoteException,
			NoPrivilegeException, UnknownResource;

	public abstract Hashtable[] getInheritedPermissions(String user,
			String path, int version) throws RemoteException,
			NoPrivilegeException, UnknownResource;

	/**
	 * Lists images for a catalog path rather than a general path.
	 */
	public abstract Vector getImagesByCatalog(String user,
			String catalogPath) throws NoPrivilegeException,
			UnknownResource, RemoteException;

	public abstract void setPermissions(String user,
			String path, int version, Hashtable[] permissions)
			throws RemoteException, NoPrivilegeException, UnknownResource;

	/**
	 * The overload without a version can throw NodeExistsException; the one with a version does
	 * not declare it.
	 */
	public abstract void setNodeProperties(String user,
			String path, Hashtable properties,
			Hashtable[] permissions) throws RemoteException,
			NoPrivilegeException, NodeExistsException, UnknownResource;

	public abstract void setNodeProperties(String user,
			String path, int version, Hashtable properties,
			Hashtable[] permissions) throws RemoteException,
			NoPrivilegeException, UnknownResource;

	/**
	 * Sets properties, with no permissions, on one result version.
	 */
	public abstract void setResultVersionProperties(String user,
			String path, int version, Hashtable properties)
			throws RemoteException, NoPrivilegeException, UnknownResource;

	public abstract String getRealPathOfNode(String user,
			String path) throws RemoteException, NoPrivilegeException,
			UnknownResource;

	public abstract String refreshFolders(String user)
			throws RemoteException;

	/**
	 * Takes any number of paths through varargs and returns the tree as a byte array for the
	 * caller to read.
	 */
	public abstract byte[] getResourceTreeInputStream(String user,
			String... paths) throws RemoteException;

	/**
	 * Two overloads, with and without a user.
	 */
	public abstract int getLatestVersionNumber(String path)
			throws RemoteException, UnknownResource;

	public abstract int getLatestVersionNumber(String user,
			String path) throws RemoteException, UnknownResource;

	public abstract boolean isAdminUser(String user)
			throws RemoteException;

	public abstract boolean isNodeExist(String user, String path)
			throws RemoteException;

	/**
	 * Looks up a result version by a node ID string instead of by path and version.
	 */
	public abstract ResultVersionRecord getResultVersionByNodeID(
			String nodeID) throws RemoteException, NoPrivilegeException,
			UnknownResource;

	/**
	 * Takes a java.security.acl.Permission, with an overload adding an int version; returns a
	 * boolean and declares NoSuchUserException.
	 */
	public abstract boolean checkPermission(String user,
			String path, Permission permission)
			throws NoSuchUserException, UnknownResource, RemoteException;

	public abstract boolean checkPermission(String user,
			String path, int version, Permission permission)
			throws NoSuchUserException, UnknownResource, RemoteException;

	/**
	 * loadUserResAliasToMem and rmUserResAliasFromMem are a pair keyed by the same user string.
	 */
	public abstract void loadUserResAliasToMem(String user)
			throws RemoteException;

	public abstract void rmUserResAliasFromMem(String user)
			throws RemoteException;

	/**
	 * getInheritedLinkedCatalog returns a String and isCatalogLinked a boolean for the same user
	 * and path arguments.
	 */
	public abstract String getInheritedLinkedCatalog(String user,
			String path) throws NoPrivilegeException,
			UnknownResource, RemoteException;

	public abstract boolean isCatalogLinked(String user,
			String path) throws NoPrivilegeException,
			UnknownResource, RemoteException;

	/**
	 * Takes no arguments and returns the enabled custom field names as a Vector.
	 */
	public abstract Vector getEnabledCustomFieldNames() throws RemoteException;
}
