package jet.server.jrc.resource;

import java.util.Date;

import jet.server.api.LCVersionRecord;
import jet.server.api.ReportVersionRecord;

/**
 * The record of one version as the API hands it out: its ID, number, name, creator, creation time
 * and the file it lives in. It answers for a catalog, report or LC version alike (the resource
 * managers cast it to the type of the resource asked for).
 */
public class VersionRecordImpl implements ReportVersionRecord, LCVersionRecord
{
    /**
     * Keep this value fixed; changing it makes records serialized earlier unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private int versionNumber;
    private String versionName;
    /**
     * Held as given; the getter returns the same Date object.
     */
    private Date createdTime;
    private String creator;
    private String realPath;

    public VersionRecordImpl(String id, int versionNumber, String versionName, Date createdTime
                             , String creator, String realPath)
    {
        this.id = id;
        this.versionNumber = versionNumber;
        this.versionName = versionName;
        this.createdTime = createdTime;
        this.creator = creator;
        this.realPath = realPath;
    }

    public String getID()
    {
        return id;
    }

    public int getVersionNumber()
    {
        return versionNumber;
    }

    public String getVersionName()
    {
        return versionName;
    }

    public Date getCreatedTime()
    {
        return createdTime;
    }

    public String getCreator()
    {
        return creator;
    }

    public String getRealPath()
    {
        return realPath;
    }

    /**
     * The real path is the only field that can change after construction.
     */
    public void setRealPath(String realPath)
    {
        this.realPath = realPath;
    }

    public String toString()
    {
        return "VersionRecordImpl[id=" + id + ", version=" + versionNumber + ", realPath=" + realPath + "]";
    }
}
