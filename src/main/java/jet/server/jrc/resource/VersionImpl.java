package jet.server.jrc.resource;

import java.util.Date;
import java.util.Hashtable;

import jet.server.api.PathInfo;
import jet.server.api.VersionRecord;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.db.resource.VersionNodeRecord;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.Resource;
import jet.server.intf.resource.ResourceInfo;
import jet.server.intf.resource.ResourceTreeManager;
import jet.server.intf.resource.Version;
import jet.server.log.ServiceLogger;

/**
 * One version of a resource. It has the path of its resource and is told apart by its version
 * number; its content (the entity) is the catalog, report, result or component of that version.
 */
public class VersionImpl extends NodeImpl implements Version
{
    /**
     * Null for a version made from a path and number; then getResourceID gives -1 and
     * getExpirationTime gives Long.MAX_VALUE.
     */
    private VersionNodeRecord record = null;
    private int versionNumber;
    private ResourceInfo entity = null;

    /**
     * A version not yet stored, known only by the path of its resource and its number.
     */
    public VersionImpl(String absolutePath, int versionNumber)
    {
        super(absolutePath);
        this.versionNumber = versionNumber;
        // Only this constructor sets the node type; the record constructor takes what NodeImpl
        // makes of the record.
        setNodeType(Node.VERSION);
    }

    public VersionImpl(VersionNodeRecord record)
    {
        super(record);
        this.record = record;
        this.versionNumber = record.getVersionNumber();
    }

    public int getResourceID()
    {
        return record == null ? -1 : record.getResourceID();
    }

    public int getVersionNumber()
    {
        return versionNumber;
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
     * A version has the path of the resource it belongs to.
     */
    public void setParent(Node parent)
    {
        super.setParent(parent);
        // All versions of a resource share its path and are told apart only by versionNumber. The
        // parent must not be null.
        setAbsolutePath(parent.getAbsolutePath());
    }

    /**
     * A version has none of the folder and resource properties.
     * @return false
     */
    public boolean setProperties(Hashtable table)
    {
        return false;
    }

    public long getExpirationTime()
    {
        // Long.MAX_VALUE is later than any time it can be compared with.
        return record == null ? Long.MAX_VALUE : record.getExpirationTime();
    }

    /**
     * A result version becomes the result record of the version node; any other version a plain
     * record of its file.
     */
    public VersionRecord toVersionRecord(ResourceTreeManager manager, String user)
    {
        Node parent = getParent();
        if(parent != null && parent.getNodeType() == Node.RESOURCE
           && ((Resource)parent).getResourceType() == ResourceInfo.RESULT)
        {
            try
            {
                // The manager must be a ResourceTreeManagerImpl, or the cast throws
                // ClassCastException.
                return ((ResourceTreeManagerImpl)manager).getResultVersionRecord(String.valueOf(getID()));
            }
            catch(NoPrivilegeException e)
            {
                ServiceLogger.logError(e, 5);
            }
            catch(UnknownResource e)
            {
                ServiceLogger.logError(e, 5);
            }
            // A missing privilege or an unknown resource is logged and gives null.
            return null;
        }

        // Without an entity, the node's own name is used and the real path is null.
        String versionName = entity == null ? getName() : entity.getName();
        String realPath = entity == null ? null : entity.getRealPath();
        return new VersionRecordImpl(String.valueOf(getID()), versionNumber, versionName
                                     , new Date(getCreateTime()), getCreatorName(), realPath);
    }

    public PathInfo toPathInfo(String userID)
    {
        PathInfoImpl pathInfo = super.getPathInfo(userID);
        Node parent = getParent();
        if(parent != null && parent.getNodeType() == Node.RESOURCE)
            pathInfo.setResourceType(((Resource)parent).getResourceType());
        if(entity != null)
            pathInfo.setRealPath(entity.getRealPath());
        // The latest version number carries this version's own number.
        pathInfo.setLatestVersionNumber(versionNumber);
        return pathInfo;
    }

    public String toString()
    {
        return "VersionImpl@" + hashCode() + "[" + super.toString() + ", version=" + versionNumber + "]";
    }
}
