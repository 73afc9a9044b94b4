/*
 * Models a folder in an in-memory resource tree: its stored settings live in a FolderRecord, and
 * its child nodes live in a Hashtable keyed by name. Keys are upper-cased, so lookups ignore case,
 * unless setAbsolutePath has marked this folder, at "/USERFOLDERPATH", as a user folder whose keys
 * keep their case. setProperties copies archive, sharing, real-path and dynamic-resource settings
 * from a property table into the record. toPathInfo reads those settings back through the
 * effective getters. checkPermission grants access only to the owner or a valid admin user.
 */
package jet.server.jrc.resource;

import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.api.PathInfo;
import jet.server.db.resource.FolderRecord;
import jet.server.intf.resource.Folder;
import jet.server.intf.resource.Node;
import jet.server.intf.security.User;

public class FolderImpl extends NodeImpl implements Folder
{
    private FolderRecord record;
    private Hashtable children;
    /**
     * Chooses between exact and upper-cased child keys; it is set only in setAbsolutePath, so
     * children added before the path is set keep upper-cased keys.
     */
    private boolean isUserFolder = false;
    

    public FolderImpl()
    {
        this(new FolderRecord());
        // Marks a placeholder folder; isFakeFolder reports this flag.
        this.fakeNode = true;
    }

    public FolderImpl(String name)
    {
        super(name);
        record = new FolderRecord();
        children = new Hashtable();
        setNodeType((byte) 1);
    }

    public FolderImpl(FolderRecord record)
    {
        super(record);
        this.record = record;
        this.children = new Hashtable();
    }

    /**
     * Drops the record, so record-backed getters cannot be used after removal.
     */
    public void remove()
    {
        record = null;
        children.clear();
        super.remove();
    }

    public String getRealPath()
    {
        return record.getRealPath();
    }

    public void setRealPath(String realPath)
    {
        record.setRealPath(realPath);
    }

    public void addChild(Node res)
    {
		// Keys must be built the same way here as in removeChild, hasChild, getChild and
		// replaceChildName, or lookups miss; an existing child with the same key is replaced.
		if(isUserFolder)
			children.put(res.getName(), res);
		else 
        	children.put(res.getName().toUpperCase(), res);
    }

    public Vector getChildren(User user)
    {
        // Returns a new Vector, so callers can change it without touching the children table;
        // element order follows Hashtable enumeration.
        Vector v=new Vector();
        Enumeration enumeration=children.elements();
        while (enumeration.hasMoreElements()){
            v.addElement(enumeration.nextElement());
        }
        return v;
    }
    
    public synchronized Vector getChildren(){
    	Vector v=new Vector();
        Enumeration enumeration=children.elements();
        while (enumeration.hasMoreElements()){
            v.addElement(enumeration.nextElement());
        }
        return v;
    }

    public boolean removeChild(Node res)
    {
    	// For a normal folder, removing "Report" finds a child added as "REPORT" or "report";
    	// returns false when the key is absent.
    	String key = isUserFolder ? res.getName() : res.getName().toUpperCase();
    	if(children.containsKey(key))
    	{
        	children.remove(key);
        	return true;
    	}
    	return false;
    }

    public String getOwnerName() {
    	return record.getOwnerName();
    }
    
    public void setOwnerName(String ownerName) {
    	record.setOwnerName(ownerName);
    }
    
    public boolean checkPermission(User requestor, Permission p)
    {
		String ownerName = getOwnerName();
		// A null owner fails the owner test, so only admin users pass for such folders.
		if((ownerName == null || !ownerName.equals(requestor.getName())) && !isValidAdminUser(requestor))
			return false;
        return true;
    }

    public String toString()
    {
        return "FolderImpl@" + hashCode() + "[" + super.toString() + ", " +
		       "childNum=" + children.size() + ", isRoot=" + isRoot() + "]";
    }
    
    public boolean hasChild(String name){
        return children.containsKey(isUserFolder ? name : name.toUpperCase());
    }
    
    public Node getChild(String name){
		if(isUserFolder)
			return (Node) children.get(name);
		else 
        	return (Node) children.get(name.toUpperCase());
    }
    
    public void setParent(Node parent)
    {
        super.setParent(parent);
        String absPath = parent.getAbsolutePath();
        // Adds a separator only when needed: parent "/" with name "sales" gives "/sales", and
        // parent "/a" gives "/a/sales".
        if(!absPath.endsWith("/"))
        	absPath += "/";
        
        setAbsolutePath(absPath + record.getName());
    }
    
    public PathInfo toPathInfo(String userID)
    {
        PathInfoImpl pathInfo = super.getPathInfo(userID);
        pathInfo.setRealPath(getRealPath());
        pathInfo.setArchiveNewVersion(isArchiveNewVersion());
        pathInfo.setMaxVersionAmount(getMaxVersionAmount());
        pathInfo.setEnableArchivePolicy(isEnableArchivePolicy());
        pathInfo.setShared(isShared());
        pathInfo.setEnableDynamicResource(isEnableDynamicResource());
        return pathInfo;
    }

    
    public Vector getPublicChildren()
    {
        Vector v = new Vector();
        // Dropping the leading slash yields the upper-cased keys of the user-folder root and the
        // component library, which are left out of the public listing.
        String sysNodeName = "/USERFOLDERPATH".substring(1).toUpperCase();
        String comLibNode = "/COMPONENT_LIB".substring(1).toUpperCase();
        Enumeration enumeration = children.keys();
        while (enumeration.hasMoreElements())
        {
        	String key = (String)enumeration.nextElement();
        	if(key.equals(sysNodeName) || key.equals(comLibNode)) continue;
        	else v.addElement(children.get(key));
        }

        return v;
    }

    public boolean setProperties(Hashtable prop)
    {
        // Absent keys fall back to the given defaults of 0 or false, and an absent real path stays
        // null.
        int maxVersion = CSUtil.parseInt((String)prop.get("jrs.maxversion"), 0);
        boolean archive = CSUtil.getBoolean((String)prop.get("jrs.archive_new_version"), false);
        String realPath = (String)prop.get("jrs.node_real_path");
        boolean enableArchivePolicy = CSUtil.getBoolean((String)prop.get("jrs.enable_archive_policy"), false);
        boolean shared = CSUtil.getBoolean((String)prop.get("jrs.node_share"), false);
        boolean enableDynamicResource = CSUtil.getBoolean((String)prop.get("jrs.enable_dynamic_resource"), false);
        
        boolean changed = false;
        // Real paths are compared ignoring case, so changing only "C:\Data" to "c:\data" reports
        // no change; any single difference rewrites all six fields.
        if(maxVersion != record.getMaxVersionAmount()
            || archive != record.isArchiveNewVersion()
            || ((realPath == null && record.getRealPath() != null) || (realPath != null && !realPath.equalsIgnoreCase(record.getRealPath())))
            || enableArchivePolicy != record.isEnableArchivePolicy()
            || shared != record.isShared()
            || enableDynamicResource != record.isEnableDynamicResource()
        )
        {
            changed = true;
            record.setMaxVersionAmount(maxVersion);
            record.setArchiveNewVersion(archive);
            record.setRealPath(realPath);
            record.setEnableArchivePolicy(enableArchivePolicy);
            record.setShared(shared);
            record.setEnalbeDynamicResource(enableDynamicResource);
        }
        return changed;
    }
    
    public boolean isArchiveNewVersion()
	{
		// With the archive policy disabled, new versions always count as archived, whatever the
		// record holds.
		if(isEnableArchivePolicy())
        	return record.isArchiveNewVersion();
        else 
        	return true;
	}
	
	public boolean isEnableArchivePolicy() 
	{
		return record.isEnableArchivePolicy();
	}
	
	public int getMaxVersionAmount()
	{
		// Derived from the effective archive flag: policy enabled with archiving off gives 0;
		// policy disabled gives the stored amount.
		if(isArchiveNewVersion())
        	return record.getMaxVersionAmount();
        else
        	return 0;
	}
	
	public void setMaxVersionAmount(int maxVersionAmount)
	{
		record.setMaxVersionAmount(maxVersionAmount);
	}

    public boolean isShared() {
        return record.isShared();
    }

    public void setShared(boolean shared) {
        record.setShared(shared);
    }
    
    public void replaceChildName(String oldName,String newName){
        // Does nothing if the old name is absent; a child already under the new key is
        // overwritten.
        Object obj=children.remove(isUserFolder ? oldName : oldName.toUpperCase());
        if(obj!=null){
            children.put(isUserFolder ? newName : newName.toUpperCase(),obj);
        }
    }
    
	public boolean isEnableDynamicResource()
	{
		return record.isEnableDynamicResource();
	}
	
	public void setEnableDynamicResource(boolean enableDynamicResource)
	{
		record.setEnalbeDynamicResource(enableDynamicResource);
	}

    public boolean isFakeFolder() {
        return fakeNode;
    }

    public void setAbsolutePath(String path)
    {
		super.setAbsolutePath(path);
		// The match is exact, so a path with a trailing slash or different case does not mark a
		// user folder.
		if(getAbsolutePath().equals("/USERFOLDERPATH"))
			isUserFolder = true;
    }
}
