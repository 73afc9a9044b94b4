/*
 * Carries one result version of a report: the catalog, report and parameter files that produced
 * it, its result file, who submitted it, and when it was created and expires. Values come in
 * through the public constructor, or stay at their defaults through the package-private
 * constructor and fields so code in the package can set them. Some getters expose the same value
 * under two names. The result file name is split into a base name and an extension to build a
 * JRResultFiles.
 */
package jet.server.db;

import java.util.Date;
import java.util.Hashtable;

import jet.cs.CSUtil;
import jet.server.api.ResultFiles;
import jet.server.api.ResultVersionRecord;
import jet.server.schedule.JRResultFiles;

/**
 * A result version of a report, as kept in the version table of an old report home.
 */
public class ResultVersionRecordImpl implements ResultVersionRecord {

	private static final long serialVersionUID = 6742906218720418363L;

	/**
	 * Stays -1 until an id is given; getID returns it as a String, so an unset record gives "-1".
	 */
	int id = -1;
	int versionID;
	String versionName;
	String catalogFile;
	String reportFile;
	String paramFile;
	String resultFile;
	String taskID;
	String submitter;
	long resultFormats;
	Date createdTime;
	Date expirationTime;
	int launchType;
	boolean expire;

	/**
	 * Leaves every field at its default: id at -1, the numbers at 0, the flag false and the
	 * references null.
	 */
	ResultVersionRecordImpl() {
	}

	public ResultVersionRecordImpl(String versionName, String catalogFile, String reportFile,
			String paramFile, String resultFile, String taskID, String submitter,
			long resultFormats, Date createdTime, Date expirationTime, int launchType,
			boolean expire, int versionID, int id) {
		this.versionName = versionName;
		this.catalogFile = catalogFile;
		this.reportFile = reportFile;
		this.paramFile = paramFile;
		this.resultFile = resultFile;
		this.taskID = taskID;
		this.submitter = submitter;
		this.resultFormats = resultFormats;
		this.createdTime = createdTime;
		this.expirationTime = expirationTime;
		this.launchType = launchType;
		this.expire = expire;
		this.versionID = versionID;
		this.id = id;
	}

	public int getVersionID() {
		return versionID;
	}

	public String getVersionName() {
		return versionName;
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

	public String getResultFile() {
		return resultFile;
	}

	public String getTaskID() {
		return taskID;
	}

	public String getSubmitter() {
		return submitter;
	}

	public long getResultFormats() {
		return resultFormats;
	}

	public Date getCreatedTime() {
		return createdTime;
	}

	public Date getExpirationTime() {
		return expirationTime;
	}

	public int getLaunchType() {
		return launchType;
	}

	public boolean isExpire() {
		return expire;
	}

	/**
	 * Returns the same value as getResultFile.
	 */
	public String getRealPath() {
		return resultFile;
	}

	/**
	 * Returns the same value as getVersionID.
	 */
	public int getVersionNumber() {
		return versionID;
	}

	public String getID() {
		return String.valueOf(id);
	}

	public ResultFiles getAllResultFiles() {
		// Uses CSUtil to split the result file name into its name without extension and its
		// extension. getAllReportResultFiles calls this only after checking that resultFile is not
		// null.
		return new JRResultFiles(CSUtil.getNameWithoutExt(resultFile), CSUtil.getExtName(resultFile));
	}

	/**
	 * The result files of the report of the version, under its report file.
	 */
	public Hashtable getAllReportResultFiles() {
		// A Hashtable takes no null key or value, so the entry is put only when both the report
		// file and the result file are set; otherwise the table comes back empty.
		Hashtable files = new Hashtable();
		if (reportFile != null && resultFile != null)
			files.put(reportFile, getAllResultFiles());
		return files;
	}

	public String toString() {
		return "ResultVersion[" + versionID + ", " + catalogFile + ", " + reportFile + ", "
				+ resultFile + ", " + createdTime + "]";
	}
}
