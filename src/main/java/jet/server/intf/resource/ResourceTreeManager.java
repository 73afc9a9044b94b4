package jet.server.intf.resource;

import java.security.acl.Permission;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;
import jet.server.intf.jrs.SchedulingService;
import jet.server.intf.security.SecurityService;
import jet.server.intf.security.User;
import jet.server.util.ui.UITree;

/**
 * The ResourceTreeManager interface defines stardard operations on the resource tree. 
 * Its implementation will take charge of defining the resource tree and managing its structure.<br/>
 * 
 */
public interface ResourceTreeManager {
	/**
	 * This method loads the resource tree from database. It is needed by ResourceTreeManager when the server is opened.
	 * 
	 * @throws SQLException
	 */
	public void initTree() throws SQLException;

	/**
	 * This method loads default resource tree from the database.
	 * 
	 * @throws SQLException
	 * @throws NoPrivilegeException
	 */
	void loadDefaultTree() throws SQLException, NoPrivilegeException;

	/**
	 * This method creates the subfolder of parameter pif. It first checks whether the user has the privilege of write,
	 * if not, throws NoPrivilegeException. If there exits a subfolder with the same name as the subfolder will be creating,
	 * throws NodeExistsException. The newly created sub folder's attributes are given by the parameter attributes.
	 * 
	 * @param pif the parent folder
	 * @param attributes the attributes of subfolder
	 * @param un user name
	 * @return new subfolder
	 * @throws NoPrivilegeException
	 * @throws NodeExistsException
	 */
	Folder addSubFolder(Folder pif, Hashtable attributes, String un) throws NoPrivilegeException, NodeExistsException;

	/**
	 * This method adds a specified resource to a specified folder and then generates a corresponding folder.
	 * This method makes a copy of the resource with the name given by resource if there exists such copy file, then update it. 
	 * 
	 * @param parent parent folder
	 * @param properties properties
	 * @param resource resource
	 * @param un user name
	 * @return resource version
	 * @throws NoPrivilegeException
	 * @throws NodeExistsException
	 */
	Version addResource(Folder parent, Hashtable properties, ResourceInfo resource, String un) throws NoPrivilegeException,
			NodeExistsException;

	/**
	 * This method is just used for dispatcher server to add result that has the same name with another one on
	 * a working server. It just add a version and does not replace the original resource file.
	 * 
	 * @param node parent resource
	 * @param properties properties
	 * @param resource resource
	 * @param un user name
	 * @return resource verion
	 * @throws NoPrivilegeException
	 */
	Version addResult(Resource node, Hashtable properties, ResourceInfo resource, String un) throws NoPrivilegeException;

	/**
	 * This method adds a version for a resource.
	 * 
	 * @param parent parent
	 * @param resource resource
	 * @param un user name
	 * @param ps properties
	 * @param path path
	 * @param description description
	 * @param aclID aclID
	 * @param user user
	 * @return the new version node
	 * @throws NoPrivilegeException
	 */
	public Version addVersion(Resource parent, ResourceInfo resource, String un, Hashtable[] ps, String path,
			String description, String aclID, String user) throws NoPrivilegeException;

	/**
	 * This method returns all subnodes(folders and files) of the folder.
	 * 
	 * @param parent parent folder
	 * @param un username
	 * @return subnodes
	 * @throws NoPrivilegeException
	 */
	Vector getChildren(Folder parent, String un) throws NoPrivilegeException;

	/**
	 * This method returns all subfolders of the specified folder.
	 * 
	 * @param parent parent folder
	 * @param pwd password
	 * @return subfolders
	 * @throws NoPrivilegeException
	 */
	Vector getSubFolders(Folder parent, String pwd) throws NoPrivilegeException;

	/**
	 * This method enumerates resources under the folder.
	 * 
	 * @param parent parent folder
	 * @param user user
	 * @return resources
	 * @throws NoPrivilegeException
	 */
	Vector getResources(Folder parent, String user) throws NoPrivilegeException;

	/**
	 * This method returns the version of resource.
	 * 
	 * @param node resource
	 * @param un user name
	 * @return a collections of versions of resource
	 * @throws NoPrivilegeException
	 */
	Vector getVersions(Resource node, String un) throws NoPrivilegeException;

	/**
	 * This method removes the child with the path from the folder.
	 * 
	 * @param parent parent folder
	 * @param child child
	 * @param un username
	 * @throws NoPrivilegeException
	 */
	void removeChild(Folder parent, Node child, String un) throws NoPrivilegeException;
	
	/**
	 * This method removes the version with the given id.
	 * 
	 * @param versionId version id
	 * @param user username
	 * @throws NoPrivilegeException
	 */
	public void removeVersion(int versionId, String user) throws NoPrivilegeException;

	/**
	 * This method gets UITree by path and user.
	 * 
	 * @param path the path which will be operated on
	 * @param un user name
	 * @return UITree
	 */
	UITree getUITree(String path, String... un);

	/**
	 * This method returns the properties of the resource by its absolute path.
	 * 
	 * @param path resource path
	 * @param user username
	 * @return resource
	 * @throws NoPrivilegeException
	 * @throws UnknownResource
	 */
	public Node getNodeByPath(String path, String user) throws NoPrivilegeException, UnknownResource;

	/**
	 * This method returns the properties of the resource by its absolute path.
	 * 
	 * @param path resource path
	 * @return node
	 * @throws UnknownResource
	 */
	public Node getNodeByPath(String path) throws UnknownResource;

	/**
	 * This method gets the node by its ID. 
	 * 
	 * @param id node ID
	 * @param pwd user password
	 * @return node
	 * @throws NoPrivilegeException
	 */
	Node getNodeByID(int id, String pwd) throws NoPrivilegeException;

	/**
	 * This method gets the node by its ID.
	 * 
	 * @param id node ID
	 * @return node 
	 */
	Node getNodeByID(int id);

	/**
	 * Sets the max version number of a resource.
	 * 
	 * @param resource resource
	 * @param number max version number
	 */
	public void setMaxVersionAmount(Resource resource, int number);

	/**
	 * This method returns the version of the indicate resource.
	 * 
	 * @param path the path which will be operated on
	 * @param version the version of operated object
	 * @param pwd user password
	 * @return version object
	 * @throws NoPrivilegeException
	 * @throws UnknownResource
	 */
	public Version getVersion(String path, int version, String pwd) throws NoPrivilegeException, UnknownResource;

	/**
	 * This method returns the version of the indicate resource.
	 * 
	 * @param path the path which will be operated on
	 * @param versionId version id
	 * @param pass user password
	 * @param isAbsPath is absolute path
	 * @return version object
	 * @throws NoPrivilegeException
	 * @throws UnknownResource
	 */
	public Version getVersion(String path, int versionId, String pass, boolean isAbsPath) throws NoPrivilegeException,
			UnknownResource;

	/**
	 * This method replaces the properties of the node with ps besides the security properties.
	 * 
	 * @param n target node
	 * @param ps the properties used to substitute the legacy properties
	 * @param parentInfos properties of the parent node
	 * @param un user name
	 * @throws NoPrivilegeException
	 * @throws NodeExistsException
	 */
	void setNodeProperties(Node n, Hashtable ps, Hashtable[] parentInfos, String un) throws NoPrivilegeException,
			NodeExistsException;

	/**
	 * This method checks whether the user has the specified privileges above the node given by the parameter path.
	 * 
	 * @param path path of node
	 * @param user username
	 * @param perm permission
	 * @return true if user has the permission, false otherwise
	 * @throws NoSuchUserException
	 * @throws UnknownResource
	 */
	public boolean checkPermission(String path, String user, Permission perm) throws NoSuchUserException,
			UnknownResource;

	/**
	 * This method checks whether the user has the specified privileges above the node given by the parameter path.
	 * 
	 * @param user    username
	 * @param type    resource type
	 * @param path    path of node
	 * @param perm    permission
	 * @return    true if user has the permission, false otherwise
	 * @throws NoSuchUserException
	 * @throws UnknownResource
	 */
	public boolean checkPermission(String user, int type, String path, Permission perm) throws NoSuchUserException,
			UnknownResource;

	/**
	 * This method checks whether the user has the permission p above the node.
	 * 
	 * @param n node
	 * @param user user
	 * @param p permission
	 * @return true if the user has permission of p above the node, otherwise false
	 */
	public boolean checkPermission(Node n, User user, Permission p);

	/**
	 * Returns the SecurityService object.
	 */
	public SecurityService getSecurityService();

	/**
	 * Sets the scheduling service in this server.
	 */
	public void setSchedulingService(SchedulingService s, boolean b);

	/**
	 * This method converts report format from client.
	 * 
	 * @param reportName The given report name
	 * @param enableLC Whether to enable list calendar support or not
	 * @param autoWrap Whether to wrap the query not to support cached query set or not
	 * @param resave Whether to save as new report or not
	 * @return converting result
	 */
	public String convertReports(String reportName, boolean enableLC, boolean autoWrap, boolean resave);

	/**
	 * Do some necessary operations when server shutdown.
	 */
	public void quit();

	/**
	 * Gets the enabled custom field names.
	 */
	public Vector getEnabledCustomFieldNames();

}
