/*
 * Holds the state of one report task as it moves from submission through running to completion or
 * failure. The state covers submit, start and finish times, report and result details, type and
 * status codes, and where the task ran. Type and status are kept as int codes and turned into
 * labels by indexing the Task_Type and Task_Status arrays, whose index 0 is the empty label shown
 * before a code is set. Failure is derived from a flag plus two text fields. getTotalPages
 * computes a page count from the report pages and result file list and caches it, so rptPages,
 * taskType and rstFileName should be set before it is first called.
 */
package jet.server.profiling.jreport.performance.monitor;

import java.io.Serializable;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Task information.
 */
public class JRTaskInfo implements Serializable, Cloneable {
	
	private static final long serialVersionUID = -6064495959078906661L;
	
	/**
	 * Task type codes; each value is also the index of its label in Task_Type, so a new code needs
	 * a matching label at the same position.
	 */
	public static final int ON_DEMAND = 1;
	public static final int SCHEDULED = 2;
	public static final int BURSTING_MAIN = 3;
	public static final int BURSTING_SUB = 4;
	public static final String[] Task_Type = {"", "On-Demand", "Schedule", "Bursting(main)", "Bursting(sub)" };

	/**
	 * Status codes in the order a task passes through them; each is the index of its label in
	 * Task_Status.
	 */
	public static final int SUBMITED = 1;
	public static final int UNLAUNCH = 2;
	public static final int TASK_QUEUE = 3;
	public static final int RUNNING = 4;
	public static final int INIT_ENGINE = 5;
	public static final int LOAD_REPORT = 6;
	public static final int EXPORTING = 7;
	public static final int EXIT_ENGINE = 8;
	public static final int COMPLETED = 9;
	public static final int FAILED = 10;
	public static final String[] Task_Status = {"", "Submited", "Unlaunch", "Task Queue", "Running", "Initializing Engine", 
        "Loading Report", "Exporting", "Exiting Engine", "Completed", "Failed"};
	
	private String taskID = null;
	/**
	 * Times are epoch milliseconds; -1 means the moment has not happened yet, and toString checks
	 * for -1 to decide which details to print.
	 */
	private long submitTime = -1;
	private long startTime = -1;
	private long finishTime = -1;
	
	private String rptName = null;
	private int	rptPages = -1;
	private String rptSource = null;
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
	
	/**
	 * Cached result of getTotalPages; -1 means it has not been computed yet.
	 */
	private int totalPages = -1;
	
	
	public JRTaskInfo(String taskID, String reportName, int taskType, String serverName, long submitTime, String rptSource, String userName) {
		this.taskID = taskID;
		this.rptName = reportName;
		this.taskType = taskType;
		this.serverName = serverName;
		this.submitTime = submitTime;
		this.rptSource = rptSource;
		this.userName = userName;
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
	}
	
	public String getReportSource() {
		return rptSource;
	}

	public void setReportSource(String reportSource) {
		this.rptSource = reportSource;
	}
	
	public String getResultFileName() {
		return rstFileName;
	}

	public void setResultFileName(String rstFileName) {
		this.rstFileName = rstFileName;
	}

	/**
	 * Returns the label rather than the code; a code outside 0 to 4 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String getTaskType() {
		return Task_Type[taskType];
	}

	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}

	/**
	 * Returns the label rather than the code; a code outside 0 to 10 throws
	 * ArrayIndexOutOfBoundsException.
	 */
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

	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public String getRunServerName() {
		return serverName;
	}

	public void setRunServerName(String serverName) {
		this.serverName = serverName;
	}
	
	public String getRunHost() {
		return runHost;
	}

	public void setRunHost(String runHost) {
		this.runHost = runHost;
	}
	
	public int getRunPort() {
		return runPort;
	}

	public void setRunPort(int runPort) {
		this.runPort = runPort;
	}

	public boolean isFailedToRun() {
		// A task counts as failed when the flag is set or when reason or failedInfo holds
		// non-blank text, so setting a reason alone marks the task failed; each string is checked
		// for null before it is trimmed.
		return (isFailed | (reason != null && reason.trim().length() != 0) | (failedInfo != null && failedInfo.trim().length() != 0));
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

	public String getEngineInfo() {
		return engineInfo;
	}
	
	public String getFailedInfo() {
		return failedInfo;
	}
	
	public void setFailedInfo(String info) {
		failedInfo = info;
	}
	
	public int getTotalPages() {
		// The count is computed once and then cached. A negative result, such as the -1 default of
		// rptPages on an on-demand task, is not kept and is recomputed on the next call.
		if (totalPages < 0) {
			if (taskType == ON_DEMAND) {
				totalPages = rptPages;
			} else if (rstFileName == null) {
				totalPages = 0;
			} else {
				//count the result targets.
				StringTokenizer tokens = new StringTokenizer(rstFileName, ",");
				// Starts at 1 when the trimmed name has a '[' beyond its second character and at 0
				// otherwise, then adds one for each comma-separated entry.
				int targets = (rstFileName.trim().lastIndexOf("[") > 1 ? 1 : 0);
				while (tokens.hasMoreTokens()) {
					targets++;
					tokens.nextToken();
				}
				
				//File System and Versioning System targets are not counted.
				if (rstFileName.indexOf("File System") > -1)
					targets--;
				// Each of the two markers subtracts one target at most, however many times it
				// appears in the name.
				if (rstFileName.indexOf("Versioning System") > -1)
					targets--;
				
				// Example: rptPages 5 and rstFileName "a.pdf,File System" give 0 plus 2 entries,
				// minus 1 for File System, so 1 target and 5 pages.
				totalPages = rptPages * targets;
			}
		}
		
		return totalPages;
	}
	
	public boolean equals(Object info) {
		if ((info == null) || !(info instanceof JRTaskInfo)) {
			return false;
		}
		JRTaskInfo taskInfo = (JRTaskInfo)info;
		// Compares the descriptive fields with null-tolerant string checks, but not engineInfo,
		// the isFailed flag or the cached totalPages. The task type is compared by reference to
		// the label from Task_Type, which matches because both sides read the same shared array.
		return ((taskInfo.getTaskID() == taskID || (taskInfo.getTaskID() != null && taskInfo.getTaskID().equals(taskID))) &&
				(taskInfo.getReportName() == rptName || (taskInfo.getReportName() != null && taskInfo.getReportName().equals(rptName))) &&
				(taskInfo.getTaskType() == Task_Type[taskType]) &&
				(taskInfo.getRunServerName() == serverName || (taskInfo.getRunServerName() != null && taskInfo.getRunServerName().equals(serverName))) &&
				(taskInfo.getRunHost() == runHost || (taskInfo.getRunHost() != null && taskInfo.getRunHost().equals(runHost))) &&
				(taskInfo.getRunPort() == runPort) &&
				(taskInfo.getSubmittedTime() == submitTime) &&
				(taskInfo.getStartedTime() == startTime) &&
				(taskInfo.getFinishedTime() == finishTime) &&
				(taskInfo.getReportPages() == rptPages) &&
				(taskInfo.getReportSource() == rptSource || (taskInfo.getReportSource() != null && taskInfo.getReportSource().equals(rptSource))) &&
				(taskInfo.getResultFileName() == rstFileName || (taskInfo.getResultFileName() != null && taskInfo.getResultFileName().equals(rstFileName))) &&
				(taskInfo.getUserName() == userName || (taskInfo.getUserName() != null && taskInfo.getUserName().equals(userName))) &&
				(taskInfo.getReason() == reason || (taskInfo.getReason() != null && taskInfo.getReason().equals(reason))) &&
				(taskInfo.getFailedInfo() == failedInfo || (taskInfo.getFailedInfo() != null && taskInfo.getFailedInfo().equals(failedInfo))) &&
				(taskInfo.getTaskStatusIntValue() == taskStatus)
		);
	}
	
	public String toString() {
		StringBuffer out = new StringBuffer();
		
		out.append("Task Info [task ID:").append(taskID);
		out.append(";report name:").append(rptName);
		// Any type other than ON_DEMAND prints as Schedule here, including both bursting types.
		out.append(";task type:").append((taskType == ON_DEMAND ? "On-Demand" : "Schedule"));
		out.append(";server name:").append(serverName);
		out.append(";catalog:").append(rptSource);
		out.append(";user anme:").append(userName);
		
		out.append(";submit time:").append(new Date(submitTime));
		out.append(";task status:").append(getTaskStatus());
		
		// Start details are added only once a start time is recorded, and finish details wait for
		// a finish time in the same way.
		if(startTime != -1) {
			out.append(";start time:").append(new Date(startTime));
			out.append(";run host:").append(runHost);
			out.append(";run port:").append(runPort);
		}
		if(finishTime != -1) {
			out.append(";finish time:").append(new Date(finishTime));
			out.append(";result files:").append(rstFileName);
			out.append(";report pages:").append(rptPages);
			out.append(";reason:").append(reason);
		}
		if(isFailedToRun()) {
			out.append(";failed info:").append(failedInfo);
		}
		out.append("]");
		
		return out.toString();
	}
	
	public Object clone() {
		Object o = null;
		try {
			// Object.clone makes a shallow copy. Every field is a primitive or an immutable
			// String, so changes to the copy do not affect the original.
			o = super.clone();
        }
		catch (final CloneNotSupportedException ex) {
            // The class implements Cloneable, so this branch should not be reached; if it is, the
            // method returns null.
            o = null;
        }
        
        return o;
	}
}
