/*
 * Keeps the fields shared by every resource version as plain state, with no checks beyond the
 * field initialisers. The subclass constructor passes in the resource type, but setResourceType
 * can still change it later. toString reaches the subclass through getRealPath, so each subclass
 * decides which file a version names.
 */
package jet.server.jrc.resource;

import java.io.Serializable;

import jet.server.intf.resource.ResourceInfo;

/**
 * What every version content holds: its name, version number, creator and creation time. The
 * subclasses fix the resource type and the file the content lives in.
 */
public abstract class AbstractResourceInfo implements ResourceInfo, Serializable
{
    private static final long serialVersionUID = 1L;

    private String name;
    private int resourceType;
    private byte resourceSubType = 0;
    private int maxVerAmount = 0;
    /**
     * Starts at -1 and stays there until setVersionNumber is called; createdTime and maxVerAmount
     * start at 0 the same way.
     */
    private int versionNumber = -1;
    private String creator;
    private long createdTime = 0;

    /**
     * Protected, so only subclasses pick the type, for example ResourceInfo.CATALOG in
     * CatalogInfoImpl.
     */
    protected AbstractResourceInfo(int resourceType)
    {
        this.resourceType = resourceType;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getResourceType()
    {
        return resourceType;
    }

    public void setResourceType(int type)
    {
        this.resourceType = type;
    }

    public byte getResourceSubType()
    {
        return resourceSubType;
    }

    public void setResourceSubType(byte subType)
    {
        this.resourceSubType = subType;
    }

    public int getMaxVerAmount()
    {
        return maxVerAmount;
    }

    public void setMaxVerAmount(int amount)
    {
        this.maxVerAmount = amount;
    }

    public int getVersionNumber()
    {
        return versionNumber;
    }

    public void setVersionNumber(int ver)
    {
        this.versionNumber = ver;
    }

    public String getCreator()
    {
        return creator;
    }

    public void setCreator(String creator)
    {
        this.creator = creator;
    }

    public long getCreatedTime()
    {
        return createdTime;
    }

    public void setCreatedTime(long createdTime)
    {
        this.createdTime = createdTime;
    }

    public String toString()
    {
        // getRealPath is left to the subclass; for a catalog version it returns the catalog
        // string, and that is what appears after file=.
        return getClass().getName() + "[name=" + name + ", version=" + versionNumber + ", file=" + getRealPath() + "]";
    }
}
