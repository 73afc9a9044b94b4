/*
 * Holds the details of one finished task run: every field is set once in the constructor and the
 * getters only read it back, as no setter exists. The two format bit sets passed in are wrapped at
 * construction in a JRTaskSuccessInfo. The version id is kept as an int but handed out as a
 * String.
 */
package jet.server.db;

import java.util.Date;

import jet.server.api.CompletedTaskRecord;

/**
 * A task run that has completed.
 */
public class CompletedTaskRecordImpl implements CompletedTaskRecord {

	/**
	 * Fixed so that serialized records stay readable across builds of this class while its fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 3386420251620810236L;

	private String taskID;
	private String catalogFile;
	private String reportFile;
	private String paramFile;
	private String results;
	private Date completedTime;
	private String submitter;
	private boolean successful;
	private String errorMessage;
	private String taskClass;
	private int versionID;
	private String completedRecordID;
	private int launchType;
	private String engineStatus;
	/**
	 * Not passed in directly; it is built from the formatExists and formatSuccessful arguments,
	 * and getSuccessInfo returns it typed as Object.
	 */
	private JRTaskSuccessInfo successInfo;
	private String taskName;

	public CompletedTaskRecordImpl(String taskID, String catalogFile, String reportFile,
			String paramFile, String results, Date completedTime, String submitter,
			boolean successful, String errorMessage, String taskClass, int versionID,
			String completedRecordID, int launchType, String engineStatus, long formatExists,
			long formatSuccessful, String taskName) {
		this.taskID = taskID;
		this.catalogFile = catalogFile;
		this.reportFile = reportFile;
		this.paramFile = paramFile;
		this.results = results;
		this.completedTime = completedTime;
		this.submitter = submitter;
		this.successful = successful;
		this.errorMessage = errorMessage;
		this.taskClass = taskClass;
		this.versionID = versionID;
		this.completedRecordID = completedRecordID;
		this.launchType = launchType;
		this.engineStatus = engineStatus;
		// The two bit sets are kept only inside this object and are read back through its
		// getSuccInfo, formats to produce first, then formats produced.
		this.successInfo = new JRTaskSuccessInfo(formatExists, formatSuccessful);
		this.taskName = taskName;
	}

	public String getTaskID() {
		return taskID;
	}

	public String getCatalogFile() {
		return catalogFile;
	}

	public String getReportFile() {
		return reportFile;
	}

	public String getParamFile() {
		return paramFile;
	}

	public String getResults() {
		return results;
	}

	public Date getCompletedTime() {
		return completedTime;
	}

	public String getSubmitter() {
		return submitter;
	}

	public boolean isSuccessful() {
		return successful;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getTaskClass() {
		return taskClass;
	}

	/**
	 * Converts the stored int on each call, so a versionID of 7 comes back as "7".
	 */
	public String getVersionID() {
		return String.valueOf(versionID);
	}

	public String getCompletedRecordID() {
		return completedRecordID;
	}

	public int getLaunchType() {
		return launchType;
	}

	public String getEngineStatus() {
		return engineStatus;
	}

	public Object getSuccessInfo() {
		return successInfo;
	}

	public String getTaskName() {
		return taskName;
	}

	/**
	 * Shows only the record id, task id, catalog and report files, success flag and completion
	 * time; the Date is printed through its own toString.
	 */
	public String toString() {
		return "CompletedTaskRecord[" + completedRecordID + ", task=" + taskID + ", " + catalogFile
				+ ", " + reportFile + ", successful=" + successful + ", " + completedTime + "]";
	}
}
