package jet.server.intf.resource;

import java.util.Date;
import java.util.Hashtable;

/**
 * The content of a result version: the result file (or one file per report sheet), the catalog
 * and report versions it was run from, its parameter file, formats and expiry.
 */
public interface ResultInfo extends ResourceInfo {
	public int getResID();

	public void setResID(int resID);

	public int getCatalogResourceId();

	/**
	 * The setter is spelled setCatalogReourceId, unlike its getter; callers must use it as
	 * spelled.
	 */
	public void setCatalogReourceId(int id);

	public int getCatalogVerNum();

	public void setCatalogVerNum(int verNum);

	public int getReportResourceId();

	public void setReportResourceId(int id);

	public int getReportVerNum();

	public void setReportVerNum(int verNum);

	public String getParamFile();

	public void setParamFile(String paramFile);

	public String getResultFile();

	public void setResultFile(String resultFile);

	/**
	 * A long of formats, the same type VersionService.updateViewedFormats takes.
	 */
	public long getResultFormats();

	public void setResultFormats(long formats);

	public int getLaunchType();

	public void setLaunchType(int launchType);

	public String getTaskId();

	public void setTaskId(String taskId);

	public boolean getExpire();

	public void setExpire(boolean expire);

	/**
	 * The expiry time is a Date here, while DynamicResultVersionTable.addRecord takes it as a
	 * long.
	 */
	public Date getExpireationTime();

	public void setExpireationTime(Date time);

	public int getExpireationMethod();

	public void setExpireationMethod(int method);

	public String getSpecifiedFolder();

	public void setSpecifiedFolder(String folder);

	public int getReportAmount();

	public void setReportAmount(int amount);

	/**
	 * Details of the result per report sheet.
	 */
	public Hashtable getSheetsResultDetails();

	public void setSheetsResultDetails(Hashtable details);
}
