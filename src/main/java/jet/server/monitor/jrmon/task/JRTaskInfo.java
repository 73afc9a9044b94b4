package jet.server.monitor.jrmon.task;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.server.monitor.api.task.TaskInfo;

/**
 * A report task as the monitor keeps it: built from the task events of the server or from its
 * audit records.
 */
public class JRTaskInfo implements TaskInfo, Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	public static final int ON_DEMAND = 1;

	public static final String[] Task_Type = { "", "On-Demand", "Schedule", "Bursting(main)",
			"Bursting(sub)" };

	public static final String[] Task_Status = { "", "Submited", "Unlaunch", "Task Queue",
			"Running", "Initializing Engine", "Loading Report", "Exporting", "Exiting Engine",
			"Completed", "Failed" };

	private String taskID = null;
	private long submitTime = -1;
	private long startTime = -1;
	private long finishTime = -1;

	private String rptName = null;
	private int rptPages = -1;
	private String rptSource = null;
	private List rptSources = new Vector();
	private String rstFileName = null;

	private int taskType = 0;
	private int taskStatus = 0;
	private String userName = null;
	private String serverName = null;

	private String runHost = null;
	private int runPort = -1;
	private String reason = null;
	private String engineInfo = null;
	private String failedInfo = null;
	private boolean isFailed = false;

	private Map parameters = new HashMap();

	private int totalPages = -1;

	public JRTaskInfo(String taskID, String reportName, int taskType, String serverName,
			long submitTime, String rptSource, String userName) {
		this.taskID = taskID;
		this.rptName = reportName;
		this.taskType = taskType;
		this.serverName = serverName;
		this.submitTime = submitTime;
		this.rptSource = rptSource;
		this.userName = userName;
	}

	public JRTaskInfo(String taskID, String reportName, int taskType, String serverName,
			String runHost, int runPort, long submitTime, long startTime, long finishTime,
			int reportPages, String rptSource, String rstFileName, String userName,
			String reason, String engineInfo, int taskStatus, String failedInfo,
			List reportSources, Map parameters) {
		this(taskID, reportName, taskType, serverName, submitTime, rptSource, userName);
		this.runHost = runHost;
		this.runPort = runPort;
		this.startTime = startTime;
		this.finishTime = finishTime;
		this.rptPages = reportPages;
		this.rstFileName = rstFileName;
		this.reason = reason;
		this.engineInfo = engineInfo;
		this.taskStatus = taskStatus;
		this.failedInfo = failedInfo;
		if (reportSources != null)
			this.rptSources = new Vector(reportSources);
		setParameters(parameters);
	}

	public String getTaskID() {
		return taskID;
	}

	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}

	public long getSubmittedTime() {
		return submitTime;
	}

	public void setSubmittedTime(long submitTime) {
		this.submitTime = submitTime;
	}

	public long getStartedTime() {
		return startTime;
	}

	public void setStartedTime(long startTime) {
		this.startTime = startTime;
	}

	public long getFinishedTime() {
		return finishTime;
	}

	public void setFinishedTime(long finishTime) {
		this.finishTime = finishTime;
	}

	public String getReportName() {
		return rptName;
	}

	public void setReportName(String reportName) {
		this.rptName = reportName;
	}

	public int getReportPages() {
		return rptPages;
	}

	public void setReportPages(int reportPages) {
		this.rptPages = reportPages;
		totalPages = -1;
	}

	public String getReportSource() {
		return rptSource;
	}

	public void setReportSource(String reportSource) {
		this.rptSource = reportSource;
	}

	/**
	 * The catalogs added after the first (getReportSource).
	 */
	public List getReportSources() {
		return rptSources;
	}

	public void addReportSource(String reportSource) {
		rptSources.add(reportSource);
	}

	public void setResultFileName(String rstFileName) {
		this.rstFileName = rstFileName;
		totalPages = -1;
	}

	public String getTaskType() {
		return Task_Type[taskType];
	}

	public String getTaskStatus() {
		return Task_Status[taskStatus];
	}

	public void setTaskStatus(int taskStatus) {
		this.taskStatus = taskStatus;
	}

	public int getTaskStatusIntValue() {
		return taskStatus;
	}

	public String getUserName() {
		return userName;
	}

	public void setRunHost(String runHost) {
		this.runHost = runHost;
	}

	public void setRunPort(int runPort) {
		this.runPort = runPort;
	}

	public void setFailedToRun() {
		isFailed = true;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getReason() {
		return reason;
	}

	public void setEngineInfo(String engineInfo) {
		this.engineInfo = engineInfo;
	}

	public void setFailedInfo(String info) {
		failedInfo = info;
	}

	/**
	 * The parameter values the task runs with (name to value); empty when none was given.
	 */
	public Map getParameters() {
		return parameters;
	}

	public void setParameters(Map parameters) {
		this.parameters = parameters == null ? new HashMap() : parameters;
	}

	/**
	 * The pages the task produced: the report's pages for an on-demand task, and for a scheduled
	 * one the report's pages times the result targets named in the result file name (the file
	 * system and versioning system targets not counted).
	 */
	public int getTotalPages() {
		if (totalPages < 0) {
			if (taskType == ON_DEMAND) {
				totalPages = rptPages;
			} else {
				String names = rstFileName == null ? "" : rstFileName;
				StringTokenizer tokens = new StringTokenizer(names, ",");
				int targets = (names.trim().lastIndexOf("[") > 1 ? 1 : 0);
				while (tokens.hasMoreTokens()) {
					targets++;
					tokens.nextToken();
				}
				if (names.indexOf("File System") > -1)
					targets--;
				if (names.indexOf("Versioning System") > -1)
					targets--;
				totalPages = rptPages * targets;
			}
		}
		return totalPages;
	}

	public Object clone() {
		try {
			JRTaskInfo copy = (JRTaskInfo) super.clone();
			copy.rptSources = new Vector(rptSources);
			copy.parameters = new HashMap(parameters);
			return copy;
		} catch (CloneNotSupportedException ex) {
			return null;
		}
	}
}
