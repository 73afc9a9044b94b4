/*
 * Holds the details of one report result as plain fields: the IDs and version numbers of the
 * catalog and report it came from, its parameter and result files, formats, launch type, task,
 * expiration settings, target folder, report count and per-sheet details. Each field has a getter
 * and a setter with no checks. The result file also serves as the real path.
 */
package jet.server.jrc.resource;

import java.util.Date;
import java.util.Hashtable;

import jet.server.intf.resource.ResourceInfo;
import jet.server.intf.resource.ResultInfo;

public class ResultInfoImpl extends AbstractResourceInfo implements ResultInfo
{
    private static final long serialVersionUID = 1L;

    /**
     * Starts at -1 until setResID is called.
     */
    private int resID = -1;
    /**
     * Both resource IDs start at -1 and both version numbers at 0 until they are set.
     */
    private int catalogResourceId = -1;
    private int catalogVerNum = 0;
    private int reportResourceId = -1;
    private int reportVerNum = 0;
    private String paramFile;
    private String resultFile;
    private long resultFormats = 0;
    private int launchType = 0;
    private String taskId;
    /**
     * With the defaults, expire is false, the time is null and the method is 0.
     */
    private boolean expire = false;
    private Date expireationTime;
    private int expireationMethod = 0;
    private String specifiedFolder;
    /**
     * Starts at -1 until setReportAmount is called.
     */
    private int reportAmount = -1;
    /**
     * Null until set. The getter returns the same table that was stored.
     */
    private Hashtable sheetsResultDetails;

    public ResultInfoImpl()
    {
        super(ResourceInfo.RESULT);
    }

    public int getResID()
    {
        return resID;
    }

    public void setResID(int resID)
    {
        this.resID = resID;
    }

    public int getCatalogResourceId()
    {
        return catalogResourceId;
    }

    /**
     * Sets the value that getCatalogResourceId returns.
     */
    public void setCatalogReourceId(int id)
    {
        this.catalogResourceId = id;
    }

    public int getCatalogVerNum()
    {
        return catalogVerNum;
    }

    public void setCatalogVerNum(int verNum)
    {
        this.catalogVerNum = verNum;
    }

    public int getReportResourceId()
    {
        return reportResourceId;
    }

    public void setReportResourceId(int id)
    {
        this.reportResourceId = id;
    }

    public int getReportVerNum()
    {
        return reportVerNum;
    }

    public void setReportVerNum(int verNum)
    {
        this.reportVerNum = verNum;
    }

    public String getParamFile()
    {
        return paramFile;
    }

    public void setParamFile(String paramFile)
    {
        this.paramFile = paramFile;
    }

    public String getResultFile()
    {
        return resultFile;
    }

    public void setResultFile(String resultFile)
    {
        this.resultFile = resultFile;
    }

    public long getResultFormats()
    {
        return resultFormats;
    }

    public void setResultFormats(long formats)
    {
        this.resultFormats = formats;
    }

    public int getLaunchType()
    {
        return launchType;
    }

    public void setLaunchType(int launchType)
    {
        this.launchType = launchType;
    }

    public String getTaskId()
    {
        return taskId;
    }

    public void setTaskId(String taskId)
    {
        this.taskId = taskId;
    }

    public boolean getExpire()
    {
        return expire;
    }

    public void setExpire(boolean expire)
    {
        this.expire = expire;
    }

    public Date getExpireationTime()
    {
        return expireationTime;
    }

    public void setExpireationTime(Date time)
    {
        this.expireationTime = time;
    }

    public int getExpireationMethod()
    {
        return expireationMethod;
    }

    public void setExpireationMethod(int method)
    {
        this.expireationMethod = method;
    }

    public String getSpecifiedFolder()
    {
        return specifiedFolder;
    }

    public void setSpecifiedFolder(String folder)
    {
        this.specifiedFolder = folder;
    }

    public int getReportAmount()
    {
        return reportAmount;
    }

    public void setReportAmount(int amount)
    {
        this.reportAmount = amount;
    }

    public Hashtable getSheetsResultDetails()
    {
        return sheetsResultDetails;
    }

    /**
     * The table's reference is stored as it is, so later changes the caller makes to it show
     * through getSheetsResultDetails.
     */
    public void setSheetsResultDetails(Hashtable details)
    {
        this.sheetsResultDetails = details;
    }

    /**
     * The real path is the result file, which is null until setResultFile is called.
     */
    public String getRealPath()
    {
        return resultFile;
    }
}
