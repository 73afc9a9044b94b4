/*
 * Declares the server's resource repository: a tree of folders, catalogs, reports, results and
 * other nodes, addressed by path and carrying versions, properties and permissions. Many node
 * operations take the caller's user ID first and declare NoPrivilegeException and UnknownResource,
 * so each call can be refused or find no node. New nodes come from addResource, addFolder,
 * createFolder and addResourcesToFolder, which can also throw NodeExistsException. Reads return
 * PathInfo, Vectors of nodes or typed version records. User and role lookups declare
 * NoSuchUserException or NoSuchRoleException instead.
 */
package jet.server.api;

import java.io.InputStream;
import java.security.acl.Permission;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;

public abstract interface ResourceManager
{
  /**
   * getMIMEType and getExtensions map in opposite directions: one extension gives one MIME type
   * String, and one MIME type gives a String array of extensions.
   */
  public abstract String getMIMEType(String extension);

  public abstract String[] getExtensions(String mimeType);

  /**
   * These directory getters return String paths and take no user ID, so no per-caller check can
   * depend on their arguments.
   */
  public abstract String getRealm();

  public abstract String getRealmDir();

  public abstract String getTempDir();

  public abstract String getHistDir();

  public abstract String getRoot();

  /**
   * This group, down to getReports, declares the broad RptServerException rather than
   * NoPrivilegeException and UnknownResource.
   */
  public abstract PathInfo getPathInfo(String userID, String path)
    throws RptServerException;

  public abstract Vector getSubpaths(String userID, String path)
    throws RptServerException;

  public abstract Vector getSubpathsAndCatalogs(String userID, String path)
    throws RptServerException;

  public abstract Vector getSubnodes(String userID, String path)
    throws RptServerException;

  public abstract Vector getCatalogsInPath(String userID, String path)
    throws RptServerException;

  public abstract Vector getLCsInPath(String userID, String path)
    throws RptServerException;

  public abstract Vector getFileSysDirsInPath(String userID, String path)
    throws RptServerException;

  public abstract Vector getFileSysFilesInPath(String userID, String path)
    throws RptServerException;

  public abstract Vector getReports(String userID, String path)
    throws RptServerException;

  public abstract String getSchedulePath();

  public abstract String getHistFile(String name);

  public abstract Vector getReportsInPath(String userID, String path)
    throws NoPrivilegeException,
    UnknownResource;

  public abstract Vector getDashboardsInPath(String userID, String path)
    throws NoPrivilegeException,
    UnknownResource;

  public abstract Vector getImagesByCatalog(String userID, String path)
    throws NoPrivilegeException,
    UnknownResource;

  public abstract Vector getResultsInPath(String userID, String path)
    throws NoPrivilegeException,
    UnknownResource;

  public abstract Vector getFoldersInPath(String userID, String path)
    throws NoPrivilegeException,
    UnknownResource;

  public abstract Vector getCatalogVersions(String userID, String path)
    throws NoPrivilegeException,
    UnknownResource;

  public abstract Vector getLCVersions(String userID, String path)
    throws NoPrivilegeException,
    UnknownResource;

  public abstract Vector getReportVersions(String userID, String path)
    throws NoPrivilegeException,
    UnknownResource;

  public abstract Vector getResultVersions(String userID, String path)
    throws NoPrivilegeException,
    UnknownResource;

  public abstract Vector getResultDocVersions(String userID, String path)
    throws NoPrivilegeException,
    UnknownResource;

  /**
   * Each version getter takes an int version and returns a record type for its node kind, such as
   * CatalogVersionRecord or ReportVersionRecord. getVersion returns the general VersionRecord.
   */
  public abstract CatalogVersionRecord getCatalogVersion(String userID, String path, int version)
    throws NoPrivilegeException,
    UnknownResource;

  public abstract VersionRecord getVersion(String userID, String path, int version)
    throws NoPrivilegeException,
    UnknownResource;

  public abstract LCVersionRecord getLCVersion(String userID, String path, int version)
    throws NoPrivilegeException,
    UnknownResource;

  public abstract ReportVersionRecord getReportVersion(String userID, String path, int version)
    throws NoPrivilegeException,
    UnknownResource;

  public abstract ResultVersionRecord getResultVersion(String userID, String path, int version)
    throws NoPrivilegeException,
    UnknownResource;

  /**
   * The only version lookup keyed by a node ID alone, with no user ID or path.
   */
  public abstract ResultVersionRecord getResultVersionByNodeID(String nodeID)
    throws NoPrivilegeException,
    UnknownResource;

  public abstract ResultVersionRecord getResultDocVersion(String userID, String path, int version)
    throws NoPrivilegeException,
    UnknownResource;

  /**
   * Paired with getResultMaxVersionAmount on the same path; PathInfo also offers
   * getMaxVersionAmount on the node record.
   */
  public abstract void setResultMaxVersionAmount(String userID, String path, int amount)
    throws NoPrivilegeException,
    UnknownResource;

  public abstract int getResultMaxVersionAmount(String userID, String path)
    throws NoPrivilegeException,
    UnknownResource;

  public abstract void removeNode(String userID, String path)
    throws NoPrivilegeException,
    UnknownResource;

  /**
   * The three overloads add, in turn, a permissions array and then an overwrite flag. All of them
   * return a VersionRecord and can throw NodeExistsException.
   */
  public abstract VersionRecord addResource(String userID, String path, Hashtable properties)
    throws NoPrivilegeException,
    NodeExistsException,
    UnknownResource;

  public abstract VersionRecord addResource(String userID, String path, Hashtable properties, Hashtable[] permissions)
    throws NoPrivilegeException,
    NodeExistsException,
    UnknownResource;

  public abstract VersionRecord addResource(String userID, String path, boolean overwrite, Hashtable properties, Hashtable[] permissions)
    throws NoPrivilegeException,
    NodeExistsException,
    UnknownResource;

  /**
   * Unlike addResource, declares no NodeExistsException.
   */
  public abstract VersionRecord addResultInReport(String userID, String path, Hashtable properties)
    throws NoPrivilegeException,
    UnknownResource;

  /**
   * addFolder takes a single path, while createFolder splits the target into a parent path and a
   * name and also accepts permissions. Both return a String.
   */
  public abstract String addFolder(String userID, String path, Hashtable properties)
    throws NoPrivilegeException,
    NodeExistsException,
    UnknownResource;

  public abstract String createFolder(String userID, String parentPath, String name, Hashtable properties, Hashtable[] permissions)
    throws NoPrivilegeException,
    NodeExistsException,
    UnknownResource;

  /**
   * The second overload adds a createVersion flag and returns a String, where this one returns
   * nothing.
   */
  public abstract void addResourcesToFolder(String userID, String path, String folder, boolean overwrite, Hashtable properties, Hashtable[] permissions)
    throws NoPrivilegeException,
    NodeExistsException,
    UnknownResource;

  public abstract String addResourcesToFolder(String userID, String path, String folder, boolean overwrite, boolean createVersion, Hashtable properties, Hashtable[] permissions)
    throws NoPrivilegeException,
    NodeExistsException,
    UnknownResource;

  public abstract void removeVersion(String userID, String path)
    throws NoPrivilegeException;

  /**
   * getAllUsers and getAllRoles declare no exception. The by-role and by-user variants declare
   * NoSuchRoleException and NoSuchUserException.
   */
  public abstract Vector getAllUsers(String userID);

  public abstract Vector getUsersByRole(String userID, String roleName)
    throws NoSuchRoleException;

  public abstract Vector getAllRoles(String userID);

  public abstract Vector getRolesByUser(String userID, String userName)
    throws NoSuchUserException;

  /**
   * These three refer lookups take a single name with no caller user ID, and each declares
   * NoSuchUserException.
   */
  public abstract Vector getReferRoles(String name)
    throws NoSuchUserException;

  public abstract Vector getReferUsers(String name)
    throws NoSuchUserException;

  public abstract Vector getReferGroups(String name)
    throws NoSuchUserException;

  /**
   * Permissions travel as an array of Hashtables, the same shape that addResource, createFolder,
   * setPermissions and setNodeProperties accept.
   */
  public abstract Hashtable[] getPermissions(String userID, String path, int version)
    throws NoPrivilegeException,
    UnknownResource;

  public abstract Hashtable[] getInheritedPermissions(String userID, String path, int version)
    throws NoPrivilegeException,
    UnknownResource;

  public abstract void setPermissions(String userID, String path, int version, Hashtable[] permissions)
    throws NoPrivilegeException,
    UnknownResource;

  /**
   * The overload without a version can throw NodeExistsException, while the versioned one below
   * cannot.
   */
  public abstract void setNodeProperties(String userID, String path, Hashtable properties, Hashtable[] permissions)
    throws NoPrivilegeException,
    NodeExistsException,
    UnknownResource;

  public abstract void setNodeProperties(String userID, String path, int version, Hashtable properties, Hashtable[] permissions)
    throws NoPrivilegeException,
    UnknownResource;

  public abstract void setResultVersionProperties(String userID, String path, int version, Hashtable properties)
    throws NoPrivilegeException,
    UnknownResource;

  public abstract String getRealPathOfNode(String userID, String path)
    throws NoPrivilegeException,
    UnknownResource;

  public abstract String refreshFolders(String userID);

  /**
   * Varargs, so zero or more paths may be passed; the call returns an InputStream and declares no
   * checked exception.
   */
  public abstract InputStream getResourceTreeInputStream(String userID, String... paths);

  /**
   * Two overloads, with and without a user ID; both declare only UnknownResource.
   */
  public abstract int getLatestVersionNumber(String path)
    throws UnknownResource;

  public abstract int getLatestVersionNumber(String userID, String path)
    throws UnknownResource;

  public abstract boolean isAdminUser(String userID);

  /**
   * Takes a java.security.acl.Permission, such as the constants in Permissions; the second
   * overload checks against one int version of the node.
   */
  public abstract boolean checkPermission(String userID, String path, Permission permission)
    throws NoSuchUserException,
    UnknownResource;

  public abstract boolean checkPermission(String userID, String path, int version, Permission permission)
    throws NoSuchUserException,
    UnknownResource;

  /**
   * Declares no exception, unlike the lookups that throw UnknownResource.
   */
  public abstract boolean isNodeExist(String userID, String path);

  /**
   * Pairs with rmUserResAliasFromMem, and both are keyed only by user ID.
   */
  public abstract void loadUserResAliasToMem(String userID);

  public abstract void rmUserResAliasFromMem(String userID);

  /**
   * Both linked-catalog queries take a user ID and a path and declare the same two exceptions as
   * the node reads.
   */
  public abstract String getInheritedLinkedCatalog(String userID, String path)
    throws NoPrivilegeException,
    UnknownResource;

  public abstract boolean isCatalogLinked(String userID, String path)
    throws NoPrivilegeException,
    UnknownResource;

  /**
   * Takes no arguments; PathInfo.getCustomFieldValue reads a node's value by one such field name.
   */
  public abstract Vector getEnabledCustomFieldNames();
}
