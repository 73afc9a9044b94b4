/*
 * Base class for nodes of the resource tree. Each node wraps a NodeRecord that holds its ID, name,
 * description, type, ACL ID and catalog settings, and keeps its absolute path, ACL, parent and
 * owner name in memory. Access checks pass for admins (a subclass hook) and creators. Other users
 * are checked against the node's own ACL or, when it has none, by walking up through the parents.
 * Subclasses supply toPathInfo, usually building on getPathInfo, which copies record data and the
 * parent path into a PathInfoImpl.
 */
package jet.server.jrc.resource;

import java.security.acl.Acl;
import java.security.acl.Permission;
import java.util.Hashtable;

import jet.cs.CSUtil;
import jet.server.api.PathInfo;
import jet.server.db.resource.NodeRecord;
import jet.server.intf.resource.Node;
import jet.server.intf.security.User;

public abstract class NodeImpl implements Node, Cloneable
{
    private String absolutePath = "";
    private Acl acl = null;
    private Node parent = null;
    private NodeRecord record;
    private boolean root = false;
    private String ownerName = null;
    private Node reference = null;
    /**
     * Copied into the PathInfoImpl so callers can tell such nodes apart.
     */
    protected boolean fakeNode = false;

    public NodeImpl()
    {
    }
    
    public String getDescription()
    {
    	// Like most getters here, this reads the record, so it fails once remove has cleared it.
    	return record.getDescription();
    }

    /**
     * The given name is stored as the absolute path, and the fresh record gets ACL ID -1.
     */
    public NodeImpl(String name)
    {
        absolutePath = name;
        record = new NodeRecord();
        record.setAclID(-1);
    }
    
    /**
     * Only non-dynamic records can be root, namely those whose parent ID is -1, and a root's name
     * is forced to empty.
     */
    public NodeImpl(NodeRecord record) {
        this.record = record;
        if (!record.isDynamic()) {
        	this.root = record.getParentID() == -1;
        }
        if (root) {
        	if (record.getName().length() != 0) {
        		record.setName("");
        	}
        }
    }

    /**
     * The owner is not consulted; the ACL is always replaced and true returned.
     */
    public boolean setAcl(Acl acl, User owner)
    {
        this.acl = acl;
        return true;
    }

    public Acl getAcl()
    {
        return acl;
    }

    public boolean removeAcl(User owner)
    {
        acl = null;
        return true;
    }

    public String getName()
    {
        return record.getName();
    }

    public void rename(String name)
    {
        record.setName(name);
    }

    public String getAbsolutePath()
    {
        return absolutePath;
    }
    
    public Node getParent()
    {
        return parent;
    }

    /**
     * The parent must be non-null when no owner is set, because the inherited owner is read from
     * it.
     */
    public void setParent(Node parent)
    {
        this.parent = parent;
        if (getOwnerName() == null){ // Inherit the owner from the parent when none is set
            this.ownerName = parent.getOwnerName();
        }
    }

    /**
     * Drops all references so the node no longer reaches its record, ACL or tree; most accessors
     * fail afterwards.
     */
    public void remove()
    {
        this.record = null;
        this.acl = null;
        this.parent = null;
        this.reference = null;
    }

    public String getCreatorName()
    {
        return record.getCreatorName();
    }

    public long getCreateTime()
    {
        return record.getCreateTime().getTime();
    }

    /**
     * Admins and the record's creator always pass. For anyone else the node's own ACL decides, and
     * without one the check moves to the parent, repeating until some ancestor has an ACL or the
     * user passes as admin or creator there.
     */
    public boolean checkPermission(User requestor, Permission p)
    {
        if(!this.isValidAdminUser(requestor) && !record.getCreatorName().equals(requestor.getName()))
        {
            if (acl != null){
    			return acl.checkPermission(requestor, p);
            } else //Inherit AclEntry from parent.
                return parent.checkPermission(requestor, p);
        }
        return true;
    }
    
    /**
     * Always false here; subclasses override it to grant admin access.
     */
    protected boolean isValidAdminUser(User requestor)
    {
    	return false;
    }

    /**
     * Identity is the record ID alone, so two node objects for the same record are equal.
     */
    public boolean equals(Object o)
    {
        NodeImpl res = (NodeImpl)o;
        return getID() == res.getID();
    }

    public int getID()
    {
        return record.getID();
    }

    public boolean isRoot()
    {
        return root;
    }
    
    /**
     * A root reports its own ID as parent ID instead of the stored -1.
     */
    public int getParentID(){
    	if(isRoot())
    		return getID();
    	return record.getParentID(); 
   }

    public byte getNodeType()
    {
        return record.getNodeType();
    }

    protected void setNodeType(byte type)
    {
        record.setNodeType(type);
    }
    
    public PathInfoImpl getPathInfo(String userID)
    {
    	PathInfoImpl pathInfo = new PathInfoImpl();
    	pathInfo.setID(record.getID());
    	pathInfo.setDescription(record.getDescription());
    	pathInfo.setName(record.getName());
    	pathInfo.setNodeType(record.getNodeType());
    	pathInfo.setPath(getAbsolutePath());
    	pathInfo.setUserID(userID);
    	pathInfo.setIsDynamic(isDynamic());
    	pathInfo.setEnableLinkedCatalog(isEnableLinkedCatalog());
    	pathInfo.setLinkedCatalog(getLinkedCatalog(), getLinkedCatalogID());
        pathInfo.setUseInherited(isUseInherited());
    	// Roots have no parent path; every other node needs a parent set by then.
    	if(!isRoot())
    		pathInfo.setParentPath(parent.getAbsolutePath());
        pathInfo.setIsFakeNode(this.fakeNode);
    	pathInfo.initCustomFieldValue();
    	return pathInfo;
    }
    
    public abstract PathInfo toPathInfo(String userID);

    public String toString()
    {
        return "record=" + record + ", absolutePath=" + absolutePath + ", acl=" + acl;
    }

    public void setAbsolutePath(String path)
    {
    	absolutePath = path;
    }

    public void setDescription(String description)
    {
    	record.setDescription(description);
    }
    
    public int getAclID(){
    	return record.getAclID();
    }
    
    public void setAclID(int aclID){
    	record.setAclID(aclID);
    }

    public String getOwnerName() {
    	return ownerName;
    }

    public void setOwnerName(String ownerName) {
    	this.ownerName = ownerName;
    }

	public boolean isOwnerOrCreator(String username) 
	{
		return ((getOwnerName() != null && getOwnerName().equals(username)) ||
				(record.getCreatorName() != null && record.getCreatorName().equals(username)));
	}

	/**
	 * Reads "jrs.node_name", "jrs.node_desc" and "jrs.is_alias". Name and description are compared
	 * ignoring case, so a change of case alone is not applied. Returns whether anything changed.
	 */
	public boolean setNodeProperties(Hashtable prop) 
	{
    	boolean changed = false;

    	String name = (String)prop.get("jrs.node_name");
    	String description = (String)prop.get("jrs.node_desc");
        boolean alias = CSUtil.getBoolean((String)prop.get("jrs.is_alias"), false);
        
        // An alias flag suppresses renaming even when a name is given.
        if(!alias && name != null && name.trim().length() > 0)
        {
        	name = name.trim();
        	if(!name.equalsIgnoreCase(record.getName()))
        	{
        		changed = true;
        		// When the parent's node type is 1 it is cast to FolderImpl and told the old and
        		// new child name before the record changes, so the lookup by old name still works.
        		if(parent.getNodeType() == 1)
        			((FolderImpl)parent).replaceChildName(record.getName(), name);
        		record.setName(name);
        	}
        }
    	// A null description leaves the current one untouched.
    	if(description != null && (record.getDescription() == null || !description.equalsIgnoreCase(record.getDescription())))
    	{
    		changed = true;
    		record.setDescription(description);
    	}
    	return changed;
	}

	public boolean isDynamic() 
	{
		return record.isDynamic();
	}
    
    /**
     * The copy gets its own record while sharing ACL, parent and reference with the original, so
     * renaming the copy does not touch the source.
     */
    public Object clone()
    {
    	Node node = null;
    	try
        {
			node = (Node)super.clone();
			((NodeImpl)node).record = (NodeRecord)this.record.clone();
		} 
        catch (CloneNotSupportedException ex)
        {
			ex.printStackTrace();
		}
        
        return node;
    }
    
	public boolean isEnableLinkedCatalog()
	{
		return record.isEnableLinkedCatalog();
	}

	public void setEnableLinkedCatalog(boolean enableLinkedCatalog) {
		record.setEnableLinkedCatalog(enableLinkedCatalog);		
	}

	public String getLinkedCatalog() {
		return record.getLinkedCatalog();
	}

	public int getLinkedCatalogID() {
		return record.getLinkedCatalogID();
	}

    public void setLinkedCatalog(String linkedCatalog, int linkedCatalogID)
	{
		record.setLinkedCatalog(linkedCatalog, linkedCatalogID);
	}

    public boolean isUseInherited() {
        return record.isUseInherited();
    }

    public void setUseInherited(boolean inherited) {
        record.setUseInherited(inherited);
    }
}
