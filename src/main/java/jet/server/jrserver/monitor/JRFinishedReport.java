/*
 * Holds one record of a finished report task, filled once by the constructor and read only through
 * getters, with no setters. JRFinishedReportTable makes a record for each task it registers and
 * drops it again by its end time and by count. The two Vectors given are kept as they are, not
 * copied, so the caller and every reader share them.
 */
package jet.server.jrserver.monitor;

import java.io.Serializable;
import java.util.Vector;

/**
 * A report task that finished: who ran what, with which parameters, when it was submitted, started
 * and ended, how long it waited, where it ran and what it produced (or why it failed).
 */
public class JRFinishedReport implements Serializable {

	private static final long serialVersionUID = 1L;

	private String taskID;
	private String taskClass;
	private int launchType;
	private String userID;
	private String remoteHost;
	private String catalog;
	private String report;
	private String paramFile;
	private String paramValuesString;
	/**
	 * The Vector passed in, held as is; later changes to it by the caller show here.
	 */
	private Vector inputDirAndName;
	/**
	 * Held the same way as inputDirAndName.
	 */
	private Vector resultFile;
	private int totalPageNumber;
	private String reason;
	/**
	 * Times in ms; the finished report table ages records by endTime, comparing it with the
	 * current time.
	 */
	private long submitTime;
	private long startRunTime;
	private long endTime;
	private long waitTimeInRun;
	private String runName;
	private String runPort;
	private String publishType;

	/**
	 * Stores each value in its field and checks none of them; nulls and negative times are kept as
	 * given.
	 */
	public JRFinishedReport(String taskID, String taskClass, int launchType, String userID, String remoteHost, String catalog, String report, String paramFile, String paramValuesString, Vector inputDirAndName, Vector resultFile, int totalPageNumber, String reason, long submitTime, long startRunTime, long endTime, long waitTimeInRun, String runName, String runPort, String publishType) {
		this.taskID = taskID;
		this.taskClass = taskClass;
		this.launchType = launchType;
		this.userID = userID;
		this.remoteHost = remoteHost;
		this.catalog = catalog;
		this.report = report;
		this.paramFile = paramFile;
		this.paramValuesString = paramValuesString;
		this.inputDirAndName = inputDirAndName;
		this.resultFile = resultFile;
		this.totalPageNumber = totalPageNumber;
		this.reason = reason;
		this.submitTime = submitTime;
		this.startRunTime = startRunTime;
		this.endTime = endTime;
		this.waitTimeInRun = waitTimeInRun;
		this.runName = runName;
		this.runPort = runPort;
		this.publishType = publishType;
	}

	public String getTaskID() {
		return taskID;
	}

	public String getTaskClass() {
		return taskClass;
	}

	public int getLaunchType() {
		return launchType;
	}

	public String getUserID() {
		return userID;
	}

	public String getRemoteHost() {
		return remoteHost;
	}

	public String getCatalog() {
		return catalog;
	}

	public String getReport() {
		return report;
	}

	public String getParamFile() {
		return paramFile;
	}

	public String getParamValuesString() {
		return paramValuesString;
	}

	/**
	 * Returns the held Vector itself, not a copy; changing it changes this record.
	 */
	public Vector getInputDirAndName() {
		return inputDirAndName;
	}

	public Vector getResultFile() {
		return resultFile;
	}

	public int getTotalPageNumber() {
		return totalPageNumber;
	}

	public String getReason() {
		return reason;
	}

	public long getSubmitTime() {
		return submitTime;
	}

	public long getStartRunTime() {
		return startRunTime;
	}

	/**
	 * JRFinishedReportTable drops the record when the current time minus this exceeds its keep
	 * time.
	 */
	public long getEndTime() {
		return endTime;
	}

	public long getWaitTimeInRun() {
		return waitTimeInRun;
	}

	public String getRunName() {
		return runName;
	}

	public String getRunPort() {
		return runPort;
	}

	public String getPublishType() {
		return publishType;
	}
}
