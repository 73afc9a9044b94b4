package jet.server.intf.resource;

import java.security.acl.Acl;
import java.security.acl.Permission;
import java.util.Hashtable;

import jet.server.api.PathInfo;
import jet.server.intf.security.User;

/**
 * The Node interface provides some basic info of the node of the resource tree in the repository. Its implementation
 * will be the description of the real resource node, which might a folder, a report, or a report result.
 */
public interface Node {
	// the following types refer to node type
	byte FOLDER = 1;
	/**
	 * Codes returned by getNodeType(). They share the numbers 1 to 3 with ResourceInfo's CATALOG,
	 * REPORT and RESULT but are a separate set. Both are bytes, so mixing the two compiles without
	 * complaint.
	 */
	byte RESOURCE = 2;
	/**
	 * A version node sits under a resource node, the same way a resource sits under a folder.
	 */
	byte VERSION = 3;

	/**
	 * Sets ACL.
	 * @param aclObj the AclEntry object
	 * @param user the user
	 * @return true if successful, otherwise, false
	 */
	boolean setAcl(Acl aclObj, User user);

	/**
	 * Returns ACL.
	 */
	Acl getAcl();

	/**
	 * Removes ACL.
	 * @param user user to be removed
	 * @return true if successful, otherwise, false
	 */
	boolean removeAcl(User user);

	/**
	 * Gets the node name
	 */
	String getName();

	/**
	 * Rename the node.
	 */
	void rename(String name);

	/**
	 * Gets the path of the node
	 */
	String getAbsolutePath();

	/**
	 * Gets the node description
	 */
	String getDescription();

	/**
	 * Gets the parent of the node
	 */
	Node getParent();

	/**
	 * Sets the parent of the node
	 */
	void setParent(Node parent);

	/**
	 * Removes the node from the repository.
	 */
	void remove();

	/**
	 * Gets the name of the creator
	 */
	String getCreatorName();

	/**
	 * Gets the creation time of the node
	 */
	long getCreateTime();

	/**
	 * check if the Node equals to the obj
	 */
	@Override
	boolean equals(Object obj);

	/**
	 * get the ID of the Node
	 */
	int getID();

	/**
	 * check if the Node is RootNode
	 */
	boolean isRoot();

	/**
	 * Gets the type of the Node
	 */
	byte getNodeType();

	/**
	 * convert the resource node to PathInfo object.
	 */
	PathInfo toPathInfo(String un);

	/**
	 * @param user user
	 * @param p permission
	 * @return true if the given user has sufficiency permission, false otherwise
	 */
	boolean checkPermission(User user, Permission p);

	/**
	 * get the ACL ID of the Node
	 */
	int getAclID();

	/**
	 * set the ACL ID of the Node
	 * 
	 * @param aclID the given aclID
	 */
	void setAclID(int aclID);

	/**
	 * @param table a hashtable to replace the properties in the ResourceNode instance.
	 * @return true if the properties are set
	 */
	boolean setProperties(Hashtable table);

	/**
	 * @param table a hashtable to replace the properties in the ResourceNode instance.
	 * @return true if the properties are set
	 */
	boolean setNodeProperties(Hashtable table);

	/**
	 * Check whether a user is the creator or the owner. This is used to check whether a user has privilege on
	 * a resource.
	 * Note: before call this method, you must ensure that the given user is not a administrator.
	 * 
	 * @param userName name of the user
	 * @return true if the user is the creator or the owner
	 */
	boolean isOwnerOrCreator(String userName);

	/**
	 * Get name of the owner.
	 */
	String getOwnerName();

	/**
	 * @return true if this node represents a dynamic report, false otherwise.
	 */
	boolean isDynamic();

	/**
	 * @return true if "enable linked catalog" option is checked.
	 */
	boolean isEnableLinkedCatalog();

	/**
	 * Sets whether enable linked catalog option is checked.
	 */
	void setEnableLinkedCatalog(boolean enableLinkedCatalog);

	/**
	 * Gets the name of the linked catalog.
	 */
	String getLinkedCatalog();

	/**
	 * Gets the id of the linked catalog.
	 */
	int getLinkedCatalogID();

	/**
	 * Sets the name and id of the linked catalog. 
	 */
	void setLinkedCatalog(String linkedCatalogName, int linkedCatalogId);

	/**
	 * Either use the catalog linked by its parent or one self.
	 */
	boolean isUseInherited();

	/**
	 * Sets whether use inherited.
	 */
	void setUseInherited(boolean useInherited);
}
