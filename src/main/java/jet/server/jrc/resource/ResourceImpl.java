/*
 * Wraps a stored resource node record: the archive policy, real directory, NLS flag, status and
 * profile are read from and written to that record directly. Beside it, in memory only, sit the
 * latest version's content and, for a report, its result resource. setParent keeps the absolute
 * path in step with the parent. setProperties and setStatusProps write to the record and report
 * whether anything changed. toPathInfo joins the node, record and entity into the PathInfo the API
 * returns.
 */
package jet.server.jrc.resource;

import java.util.Hashtable;

import jet.cs.CSUtil;
import jet.server.api.PathInfo;
import jet.server.db.resource.ResourceNodeRecord;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.Resource;
import jet.server.intf.resource.ResourceInfo;

/**
 * A catalog, report, result or library component of the resource tree. It holds the content of
 * its latest version (the entity); a report holds the "result" resource its result versions sit
 * under.
 */
public class ResourceImpl extends NodeImpl implements Resource
{
    /**
     * Every getter and setter for the stored settings goes through this record, so a change is
     * only kept if the record itself is saved afterwards.
     */
    private ResourceNodeRecord record;
    private ResourceInfo entity = null;
    private Resource result = null;

    public ResourceImpl(String absolutePath)
    {
        super(absolutePath);
        // A resource made from a path gets an empty record whose ACL ID starts at -1.
        record = new ResourceNodeRecord();
        record.setAclID(-1);
        setNodeType(Node.RESOURCE);
    }

    public ResourceImpl(ResourceNodeRecord record)
    {
        super(record);
        // The same record object is kept, so later setter calls change the record the caller
        // passed in.
        this.record = record;
    }

    public int getResourceType()
    {
        return record.getResourceType();
    }

    public ResourceInfo getEntity()
    {
        return entity;
    }

    public void setEntity(ResourceInfo entity)
    {
        this.entity = entity;
    }

    /**
     * @return the number of the latest version, -1 when there is none
     */
    public int getLatestVersionNumber()
    {
        return entity == null ? -1 : entity.getVersionNumber();
    }

    public Resource getResult()
    {
        return result;
    }

    public void setResult(Resource result)
    {
        this.result = result;
    }

    /**
     * A stored resource takes its path from its parent; a resource from a real directory keeps
     * the path it was made with.
     */
    public void setParent(Node parent)
    {
        super.setParent(parent);
        if(!isDynamic())
        {
            // Example: a parent at "/Sales" and the record name "Q1.cls" give "/Sales/Q1.cls". The
            // root "/" already ends in a slash, so the result is "/Q1.cls", not "//Q1.cls".
            String absPath = parent.getAbsolutePath();
            if(!absPath.endsWith("/"))
                absPath += "/";
            setAbsolutePath(absPath + record.getName());
        }
    }

    public int getMaxVersionAmount()
    {
        return record.getMaxVersionAmount();
    }

    public void setMaxVersionAmount(int amount)
    {
        record.setMaxVersionAmount(amount);
    }

    public boolean isArchiveNewVersion()
    {
        return record.isArchiveNewVersion();
    }

    public boolean isEnableArchivePolicy()
    {
        return record.isEnableArchivePolicy();
    }

    public String getRealDir()
    {
        return record.getRealPath();
    }

    public boolean isEnableNLS()
    {
        return record.isEnableNLS();
    }

    public void setIsEnableNLS(boolean enableNLS)
    {
        record.setIsEnableNLS(enableNLS);
    }

    public byte getStatus()
    {
        return record.getStatus();
    }

    public void setStatus(byte status)
    {
        record.setStatus(status);
    }

    public String getProfileName()
    {
        return record.getProfileName();
    }

    /**
     * Takes "jrs.node_status" when given.
     * @return true if the status changed
     */
    public boolean setStatusProps(Hashtable prop)
    {
        String value = (String)prop.get("jrs.node_status");
        if(value == null)
            return false;
        // A value that is not a number parses to 0 and is then narrowed to a byte.
        byte status = (byte)CSUtil.parseInt(value, 0);
        // An unchanged status returns false and leaves the record as it is.
        if(status == record.getStatus())
            return false;
        record.setStatus(status);
        return true;
    }

    /**
     * Takes the archive policy, real path, profile, NLS and status of the properties.
     * @return true if any of them changed
     */
    public boolean setProperties(Hashtable prop)
    {
        // A key missing from the table takes its default (0, false or null). A partial table
        // therefore resets the settings it leaves out, and it counts as a change if they differed.
        int maxVersion = CSUtil.parseInt((String)prop.get("jrs.maxversion"), 0);
        boolean archive = CSUtil.getBoolean((String)prop.get("jrs.archive_new_version"), false);
        String realPath = (String)prop.get("jrs.node_real_path");
        boolean enableArchivePolicy = CSUtil.getBoolean((String)prop.get("jrs.enable_archive_policy"), false);
        String profile = (String)prop.get("jrs.profile");
        boolean enableNLS = CSUtil.getBoolean((String)prop.get("jrs.enable_nls"), false);
        byte status = (byte)CSUtil.parseInt((String)prop.get("jrs.node_status"), 0);

        boolean changed = false;
        // The real path is compared without regard to case, the profile exactly. A null on one
        // side only counts as a change, and two nulls count as equal.
        if(maxVersion != record.getMaxVersionAmount()
            || archive != record.isArchiveNewVersion()
            || ((realPath == null && record.getRealPath() != null) || (realPath != null && !realPath.equalsIgnoreCase(record.getRealPath())))
            || enableArchivePolicy != record.isEnableArchivePolicy()
            || ((profile == null && record.getProfileName() != null) || (profile != null && !profile.equals(record.getProfileName())))
            || enableNLS != record.isEnableNLS()
            || status != record.getStatus()
        )
        {
            // Once anything differs, all seven values are written together, not just the ones that
            // changed.
            changed = true;
            record.setMaxVersionAmount(maxVersion);
            record.setArchiveNewVersion(archive);
            record.setRealPath(realPath);
            record.setEnableArchivePolicy(enableArchivePolicy);
            record.setProfileName(profile);
            record.setIsEnableNLS(enableNLS);
            record.setStatus(status);
        }
        return changed;
    }

    public void removeVersions()
    {
        // Only the in-memory entity is dropped, so getLatestVersionNumber then returns -1 and
        // toPathInfo falls back to the record's real path.
        entity = null;
    }

    public void remove()
    {
        // The entity and result links are cleared before NodeImpl's own removal.
        entity = null;
        result = null;
        super.remove();
    }

    public PathInfo toPathInfo(String userID)
    {
        PathInfoImpl pathInfo = super.getPathInfo(userID);
        pathInfo.setResourceType(getResourceType());
        // The entity's real path is preferred; the record's directory is used only when no version
        // is loaded.
        pathInfo.setRealPath(entity != null ? entity.getRealPath() : record.getRealPath());
        pathInfo.setLatestVersionNumber(getLatestVersionNumber());
        pathInfo.setMaxVersionAmount(getMaxVersionAmount());
        pathInfo.setArchiveNewVersion(isArchiveNewVersion());
        pathInfo.setEnableArchivePolicy(isEnableArchivePolicy());
        pathInfo.setEnableNLS(isEnableNLS());
        pathInfo.setStatus(getStatus());
        pathInfo.setProfileName(getProfileName());
        return pathInfo;
    }

    public String toString()
    {
        return "ResourceImpl@" + hashCode() + "[" + super.toString() + ", entity=" + entity + "]";
    }
}
