/*
 * Serves over RMI the resource tree that the servers of a cluster share. It covers adding folders
 * and resources; reading and setting node properties and permissions; listing nodes by kind under
 * a path; versions of reports, catalogs, LCs and results by int number; users, roles and groups;
 * and the server's folders. Parameters carry only position names, so each String's meaning goes by
 * its place; most methods begin with two Strings. NodeExistsException is declared on addFolder,
 * createFolder, addResource and addResourcesToFolder, and RptServerException on several listings,
 * getPathInfo and isNodeExist.
 */
package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.RptServerException;
import jet.server.api.exception.UnknownResource;
import java.security.acl.Permission;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import jet.server.api.CatalogVersionRecord;
import jet.server.api.LCVersionRecord;
import jet.server.api.PathInfo;
import jet.server.api.ReportVersionRecord;
import jet.server.api.ResultVersionRecord;
import jet.server.api.VersionRecord;
import jet.server.util.ui.UITree;
/**
 * The resource tree of the server that keeps the shared data of a cluster, as the resource
 * managers of the servers reach it: nodes, versions, permissions, users and archive folders.
 */
public interface RemoteResourceManager extends Remote
{
	/**
	 * addFolder returns a String; createFolder below also takes a third String and a Hashtable
	 * array, and both declare NodeExistsException.
	 */
	public String addFolder(String arg0, String arg1, Hashtable arg2) throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource;

	/**
	 * Each of the three addResource overloads adds one argument: first a Hashtable array before
	 * the int, then a boolean after the two Strings. All three return a VersionRecord.
	 */
	public VersionRecord addResource(String arg0, String arg1, Hashtable arg2, int arg3) throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource;

	public VersionRecord addResource(String arg0, String arg1, Hashtable arg2, Hashtable[] arg3, int arg4) throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource;

	public VersionRecord addResource(String arg0, String arg1, boolean arg2, Hashtable arg3, Hashtable[] arg4, int arg5) throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource;

	/**
	 * The two addResourcesToFolder forms differ by a second boolean, and only the one with it
	 * returns a String; this one is void.
	 */
	public void addResourcesToFolder(String arg0, String arg1, String arg2, boolean arg3, Hashtable arg4, Hashtable[] arg5) throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource;

	public String addResourcesToFolder(String arg0, String arg1, String arg2, boolean arg3, boolean arg4, Hashtable arg5, Hashtable[] arg6) throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource;

	/**
	 * Unlike the other add calls, addResultInReport declares no NodeExistsException.
	 */
	public VersionRecord addResultInReport(String arg0, String arg1, Hashtable arg2, int arg3) throws RemoteException, NoPrivilegeException, UnknownResource;

	/**
	 * checkPermission comes as (String, int, String, Permission) and as (String, String,
	 * Permission); both return a boolean and declare NoSuchUserException.
	 */
	public boolean checkPermission(String arg0, int arg1, String arg2, Permission arg3) throws RemoteException, NoSuchUserException, UnknownResource;

	public boolean checkPermission(String arg0, String arg1, Permission arg2) throws RemoteException, NoSuchUserException, UnknownResource;

	public String createFolder(String arg0, String arg1, String arg2, Hashtable arg3, Hashtable[] arg4) throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource;

	public boolean deleteArchivePath(String arg0) throws RemoteException;

	/**
	 * Invalid dynamic nodes are listed by one String, and deleted by a String with a Vector, the
	 * same type that getAllInvalidDynamicNodes returns.
	 */
	public void deleteInvalidDynamicNodes(String arg0, Vector arg1) throws RemoteException;

	public Vector getAllInvalidDynamicNodes(String arg0) throws RemoteException;

	public Vector getAllRoles(String arg0) throws RemoteException;

	public Vector getAllUsers(String arg0) throws RemoteException;

	/**
	 * getArchivePath takes one String here or two in the next form; deleteArchivePath above takes
	 * one String and returns a boolean.
	 */
	public String getArchivePath(String arg0) throws RemoteException;

	public String getArchivePath(String arg0, String arg1) throws RemoteException;

	/**
	 * Versions of catalogs, LCs, reports and results are read one at a time with an int version
	 * number as the third argument, or all at once as a raw Vector; getVersion reads one as a
	 * plain VersionRecord.
	 */
	public CatalogVersionRecord getCatalogVersion(String arg0, String arg1, int arg2) throws RemoteException, NoPrivilegeException, UnknownResource;

	public Vector getCatalogVersions(String arg0, String arg1) throws RemoteException, NoPrivilegeException, UnknownResource;

	public Vector getCatalogsInPath(String arg0, String arg1) throws RemoteException, RptServerException;

	public Vector getDashboardsInPath(String arg0, String arg1) throws RemoteException, NoPrivilegeException, RptServerException, UnknownResource;

	public Vector getEnabledCustomFieldNames() throws RemoteException;

	public String[] getExtensions(String arg0) throws RemoteException;

	public Vector getFileSysDirsInPath(String arg0, String arg1) throws RemoteException;

	public Vector getFileSysFilesInPath(String arg0, String arg1) throws RemoteException;

	public Vector getFoldersInPath(String arg0, String arg1) throws RemoteException, NoPrivilegeException, UnknownResource;

	public String getFontPath() throws RemoteException;

	public String getHistDir() throws RemoteException;

	public String getHomePath() throws RemoteException;

	public Vector getImagesByCatalog(String arg0, String arg1) throws RemoteException, NoPrivilegeException, UnknownResource;

	public String getInheritedLinkedCatalog(String arg0, String arg1) throws RemoteException, NoPrivilegeException, UnknownResource;

	public Hashtable[] getInheritedPermissions(String arg0, String arg1, int arg2) throws RemoteException, NoPrivilegeException, UnknownResource;

	public LCVersionRecord getLCVersion(String arg0, String arg1, int arg2) throws RemoteException, NoPrivilegeException, UnknownResource;

	public Vector getLCVersions(String arg0, String arg1) throws RemoteException, NoPrivilegeException, UnknownResource;

	public Vector getLCsInPath(String arg0, String arg1) throws RemoteException, RptServerException;

	/**
	 * getLatestVersinNumber has a one-String and a two-String form, and both declare
	 * UnknownResource.
	 */
	public int getLatestVersinNumber(String arg0) throws RemoteException, UnknownResource;

	public int getLatestVersinNumber(String arg0, String arg1) throws RemoteException, UnknownResource;

	public String getMIMEType(String arg0) throws RemoteException;

	public PathInfo getPathInfo(String arg0, String arg1) throws RemoteException, RptServerException;

	/**
	 * getPermissions and getInheritedPermissions return a Hashtable array for (String, String,
	 * int); setPermissions takes the same three arguments plus such an array, so an array that was
	 * read can be written back in that shape.
	 */
	public Hashtable[] getPermissions(String arg0, String arg1, int arg2) throws RemoteException, NoPrivilegeException, UnknownResource;

	/**
	 * getRealPath adds an int third argument in its second form and declares only RemoteException,
	 * unlike getRealPathOfNode, which also declares NoPrivilegeException and UnknownResource.
	 */
	public String getRealPath(String arg0, String arg1) throws RemoteException;

	public String getRealPath(String arg0, String arg1, int arg2) throws RemoteException;

	public String getRealPathOfNode(String arg0, String arg1) throws RemoteException, NoPrivilegeException, UnknownResource;

	public String getRealm() throws RemoteException;

	public String getRealmDir() throws RemoteException;

	/**
	 * getReferGroups, getReferRoles and getReferUsers each take one String, return a Vector and
	 * declare NoSuchUserException.
	 */
	public Vector getReferGroups(String arg0) throws RemoteException, NoSuchUserException;

	public Vector getReferRoles(String arg0) throws RemoteException, NoSuchUserException;

	public Vector getReferUsers(String arg0) throws RemoteException, NoSuchUserException;

	public ReportVersionRecord getReportVersion(String arg0, String arg1, int arg2) throws RemoteException, NoPrivilegeException, UnknownResource;

	public Vector getReportVersions(String arg0, String arg1) throws RemoteException, NoPrivilegeException, UnknownResource;

	public Vector getReports(String arg0, String arg1) throws RemoteException;

	public Vector getReportsInPath(String arg0, String arg1) throws RemoteException, NoPrivilegeException, RptServerException, UnknownResource;

	public ResultVersionRecord getResultDocVersion(String arg0, String arg1, int arg2) throws RemoteException, NoPrivilegeException, UnknownResource;

	public Vector getResultDocVersions(String arg0, String arg1) throws RemoteException, NoPrivilegeException, UnknownResource;

	/**
	 * getResultMaxVersionAmount and setResultMaxVersionAmount read and write an int for the same
	 * pair of Strings.
	 */
	public int getResultMaxVersionAmount(String arg0, String arg1) throws RemoteException, NoPrivilegeException, UnknownResource;

	public ResultVersionRecord getResultVersion(String arg0, String arg1, int arg2) throws RemoteException, NoPrivilegeException, UnknownResource;

	/**
	 * The only result-version lookup that takes a single String and no version number.
	 */
	public ResultVersionRecord getResultVersionByNodeID(String arg0) throws RemoteException, NoPrivilegeException, UnknownResource;

	public Vector getResultVersions(String arg0, String arg1) throws RemoteException, NoPrivilegeException, UnknownResource;

	public Vector getResultsInPath(String arg0, String arg1) throws RemoteException, NoPrivilegeException, RptServerException, UnknownResource;

	/**
	 * getRolesByUser declares NoSuchUserException, while getUsersByRole below declares
	 * NoSuchRoleException instead.
	 */
	public Vector getRolesByUser(String arg0, String arg1) throws RemoteException, NoSuchUserException;

	public String getRoot() throws RemoteException;

	/**
	 * The third argument of getRptRealPath picks the overload by its type: (a, b, 0) binds to the
	 * int form and (a, b, "0") to the String form.
	 */
	public String getRptRealPath(String arg0, String arg1) throws RemoteException;

	public String getRptRealPath(String arg0, String arg1, int arg2) throws RemoteException;

	public String getRptRealPath(String arg0, String arg1, String arg2) throws RemoteException;

	public Vector getRptRefResource(String arg0, String arg1) throws RemoteException;

	public String getSchedulePath() throws RemoteException;

	public Vector getSubnodes(String arg0, String arg1) throws RemoteException, RptServerException;

	public Vector getSubpaths(String arg0, String arg1) throws RemoteException;

	public Vector getSubpathsAndCatalogs(String arg0, String arg1) throws RemoteException, RptServerException;

	public String getTempDir() throws RemoteException;

	/**
	 * getUiTree and refreshFolders both return a UITree; getUiTree takes a String array as its
	 * second argument.
	 */
	public UITree getUiTree(String arg0, String[] arg1) throws RemoteException;

	public Vector getUsersByRole(String arg0, String arg1) throws RemoteException, NoSuchRoleException;

	public VersionRecord getVersion(String arg0, String arg1, int arg2) throws RemoteException, NoPrivilegeException, UnknownResource;

	public boolean isAdminUser(String arg0) throws RemoteException;

	public boolean isCatalogLinked(String arg0, String arg1) throws RemoteException, NoPrivilegeException, UnknownResource;

	public boolean isNodeExist(String arg0, String arg1) throws RemoteException, RptServerException;

	/**
	 * isShared takes two Strings here or three below; neither form declares more than
	 * RemoteException.
	 */
	public boolean isShared(String arg0, String arg1) throws RemoteException;

	public boolean isShared(String arg0, String arg1, String arg2) throws RemoteException;

	/**
	 * loadUserResAliasToMem and rmUserResAliasFromMem each take one String and return nothing.
	 */
	public void loadUserResAliasToMem(String arg0) throws RemoteException;

	/**
	 * Takes five Strings, two Properties, a String and an int, whereas
	 * DataService.publishResultToVersion takes one Properties and no int.
	 */
	public void publishResultToVersion(String arg0, String arg1, String arg2, String arg3, String arg4, Properties arg5, Properties arg6, String arg7, int arg8) throws RemoteException, NoPrivilegeException, UnknownResource;

	public UITree refreshFolders(String arg0) throws RemoteException;

	public void removeNode(String arg0, String arg1) throws RemoteException, NoPrivilegeException, UnknownResource;

	/**
	 * removeVersion names a version by one String and an int, while removeNode takes two Strings;
	 * both declare NoPrivilegeException, and only removeNode declares UnknownResource.
	 */
	public void removeVersion(String arg0, int arg1) throws RemoteException, NoPrivilegeException;

	public void rmUserResAliasFromMem(String arg0) throws RemoteException;

	/**
	 * setNodeProperties has a form with an int between the Strings and the Hashtable, and a form
	 * without it.
	 */
	public void setNodeProperties(String arg0, String arg1, int arg2, Hashtable arg3, Hashtable[] arg4) throws RemoteException, NoPrivilegeException, UnknownResource;

	public void setNodeProperties(String arg0, String arg1, Hashtable arg2, Hashtable[] arg3) throws RemoteException, NoPrivilegeException, UnknownResource;

	public void setPermissions(String arg0, String arg1, int arg2, Hashtable[] arg3) throws RemoteException, NoPrivilegeException, UnknownResource;

	public void setResultMaxVersionAmount(String arg0, String arg1, int arg2) throws RemoteException, NoPrivilegeException, UnknownResource;

	/**
	 * setResultVersionProperties and setResultVersionViewed both name a result version by two
	 * Strings and an int; setResultVersionViewed matches ExResourceManager.setResultVersionViewed
	 * in argument types and order.
	 */
	public void setResultVersionProperties(String arg0, String arg1, int arg2, Hashtable arg3) throws RemoteException, NoPrivilegeException, UnknownResource;

	public void setResultVersionViewed(String arg0, String arg1, int arg2, String arg3, int arg4) throws RemoteException, NoPrivilegeException, UnknownResource;
}
