/*
 * Mutable record of one audited task: an int record ID and a String task ID, report and catalog
 * names, user, int status and type codes, run count, page number, three long times, a failure
 * reason and a parameter Map. The int codes and long times are plain numbers whose meaning comes
 * from whoever fills the record, such as a TaskAuditor implementation.
 */
package jet.server.api.profiling;

import java.util.List;
import java.util.Map;

public abstract interface AuditTaskRecord
{
	public abstract void setID(int id);

	public abstract int getID();

	public abstract void setTaskID(String taskID);

	public abstract String getTaskID();

	public abstract void setReportName(String reportName);

	public abstract String getReportName();

	public abstract void setCatalogName(String catalogName);

	public abstract String getCatalogName();

	/**
	 * Catalogs are held as a single name and as a list, and getAllCatalogNames is a third reader
	 * beside getCatalogNames.
	 */
	public abstract void setCatalogNames(List catalogNames);

	public abstract List getCatalogNames();

	public abstract List getAllCatalogNames();

	public abstract void setUserName(String userName);

	public abstract String getUserName();

	public abstract void setTaskStatus(int taskStatus);

	public abstract int getTaskStatus();

	public abstract void setTaskType(int taskType);

	public abstract int getTaskType();

	public abstract void setRunTimes(int runTimes);

	public abstract int getRunTimes();

	public abstract void getPageNumber(int pageNumber);

	public abstract int getPageNumber();

	/**
	 * Submit, start and complete times are separate longs, matching the times TaskAuditor receives
	 * in taskSubmitted, taskStarted and taskFinished or taskFailed.
	 */
	public abstract void setSubmitTime(long submitTime);

	public abstract long getSubmitTime();

	public abstract void setStartTime(long startTime);

	public abstract long getStartTime();

	public abstract void setCompleteTime(long completeTime);

	public abstract long getCompleteTime();

	public abstract void setFailReason(String failReason);

	public abstract String getFailReason();

	public abstract void setParameters(Map parameters);

	public abstract Map getParameters();
}
