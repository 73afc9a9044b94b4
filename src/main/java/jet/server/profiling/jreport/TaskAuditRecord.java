/*
 * Holds a task's audit columns as String properties keyed by column name, converting numbers to
 * and from text in its accessors; the record ID, run count, extra catalogs and parameters are
 * ordinary fields outside the property map.
 */
package jet.server.profiling.jreport;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.api.profiling.AuditTaskRecord;

/**
 * The audit record of a task as TaskAuditTable reads it: the columns of its row of TASKAUDIT
 * (TASK_ID, TASK_TYPE, USER_NAME, RPT_NAME, RPT_SOURCE, STATUS, SUBMIT_TIME, START_TIME,
 * FINISH_TIME, RPT_PAGES, REASON), a column left empty being absent. The catalogs added after the
 * first and the parameter values are not kept in the table.
 */
public class TaskAuditRecord extends java.util.Properties implements AuditTaskRecord
{
	private static final long serialVersionUID = 1L;

	/**
	 * The record ID is kept apart from TASK_ID, which is a String column.
	 */
	private int id = 0;
	private int runTimes = 0;
	private List catalogNames = new Vector();
	/**
	 * Unlike catalogNames, which starts empty, parameters stays null until set.
	 */
	private Map parameters = null;

	public void setID(int id) { this.id = id; }
	public int getID() { return id; }
	/**
	 * Properties rejects a null value, so passing null to any String setter here throws
	 * NullPointerException.
	 */
	public void setTaskID(String taskID) { setProperty("TASK_ID", taskID); }
	public String getTaskID() { return getProperty("TASK_ID"); }
	public void setReportName(String reportName) { setProperty("RPT_NAME", reportName); }
	public String getReportName() { return getProperty("RPT_NAME"); }
	public void setCatalogName(String catalogName) { setProperty("RPT_SOURCE", catalogName); }
	public String getCatalogName() { return getProperty("RPT_SOURCE"); }
	public void setCatalogNames(List catalogNames) { this.catalogNames = catalogNames; }
	public List getCatalogNames() { return catalogNames; }
	public void setUserName(String userName) { setProperty("USER_NAME", userName); }
	public String getUserName() { return getProperty("USER_NAME"); }
	public void setTaskStatus(int taskStatus) { setProperty("STATUS", String.valueOf(taskStatus)); }
	/**
	 * Numeric columns are read back through CSUtil.parseInt with 0 as the fallback.
	 */
	public int getTaskStatus() { return CSUtil.parseInt(getProperty("STATUS"), 0); }
	public void setTaskType(int taskType) { setProperty("TASK_TYPE", String.valueOf(taskType)); }
	public int getTaskType() { return CSUtil.parseInt(getProperty("TASK_TYPE"), 0); }
	public void setRunTimes(int runTimes) { this.runTimes = runTimes; }
	public int getRunTimes() { return runTimes; }
	/**
	 * This one-argument form stores the page count in RPT_PAGES; the no-argument getPageNumber
	 * reads it back.
	 */
	public void getPageNumber(int pageNumber) { setProperty("RPT_PAGES", String.valueOf(pageNumber)); }
	public int getPageNumber() { return CSUtil.parseInt(getProperty("RPT_PAGES"), 0); }
	public void setSubmitTime(long submitTime) { setProperty("SUBMIT_TIME", String.valueOf(submitTime)); }
	public long getSubmitTime() { return time("SUBMIT_TIME"); }
	public void setStartTime(long startTime) { setProperty("START_TIME", String.valueOf(startTime)); }
	public long getStartTime() { return time("START_TIME"); }
	public void setCompleteTime(long completeTime) { setProperty("FINISH_TIME", String.valueOf(completeTime)); }
	public long getCompleteTime() { return time("FINISH_TIME"); }
	public void setFailReason(String failReason) { setProperty("REASON", failReason); }
	public String getFailReason() { return getProperty("REASON"); }
	public void setParameters(Map parameters) { this.parameters = parameters; }
	public Map getParameters() { return parameters; }

	/**
	 * The first catalog, then the ones added after it.
	 */
	public List getAllCatalogNames()
	{
		// A new list is built on each call, so changing it doesn't touch the record; RPT_SOURCE
		// "main.cat" and catalogNames ["a.cat"] give ["main.cat", "a.cat"].
		List all = new Vector();
		if (getCatalogName() != null)
			all.add(getCatalogName());
		// Throws NullPointerException if setCatalogNames was given null.
		all.addAll(catalogNames);
		return all;
	}

	private long time(String column)
	{
		try {
			// An absent column yields "0" and so 0, and text that isn't a whole number, such as
			// "12:30", also gives 0.
			return Long.parseLong(getProperty(column, "0"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
