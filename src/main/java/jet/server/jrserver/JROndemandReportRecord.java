package jet.server.jrserver;

import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.OndemandReportRecord;
import jet.server.api.ReportSheetInfo;
import jet.server.storage.StorageEnv;

/**
 * An on-demand report run: what was run, by whom, with which parameters, on which member of the
 * cluster (whose files hold its result), and how it went. Records live in a cluster map.
 */
public class JROndemandReportRecord implements OndemandReportRecord {

	private static final long serialVersionUID = 1L;

	private int memberID;
	private String ondemandID;
	private String userID;
	private String catalog;
	private int catalogVersion;
	private String reportName;
	private ReportSheetInfo reportSheet;
	private int reportVersion;
	private Properties parameters;
	private String query;
	private boolean tempResult;
	private String result;
	private String resultPath;
	private int format;

	private long startedTime = System.currentTimeMillis();
	/**
	 * -1 until setCompleted is called.
	 */
	private long completedTime = -1;
	private boolean completed = false;
	private boolean cancelled = false;
	/**
	 * -1 until setDuration is called; it is kept apart from getTimeElapse.
	 */
	private long duration = -1;
	private String status = null;
	private String errorMessage = null;
	private List engineErrors = null;
	private Vector resultFiles = new Vector();

	/**
	 * @param memberID the member of the cluster the report runs on
	 * @param ondemandID the ID of the run (the task's)
	 * @param userID the user
	 * @param catalog the catalog
	 * @param catalogVersion the catalog's version
	 * @param reportName the report
	 * @param reportSheet the report sheet run
	 * @param reportVersion the report's version
	 * @param parameters the parameter values (jrs.param$...)
	 * @param query the query string that gets the result again; null for none
	 * @param tempResult whether the result is temporary (not archived)
	 * @param result the result file
	 * @param resultPath the path the result is published to (jrs.result); null for none
	 * @param format the result type asked for (jrs.result_type)
	 */
	public JROndemandReportRecord(int memberID, String ondemandID, String userID, String catalog,
			int catalogVersion, String reportName, ReportSheetInfo reportSheet, int reportVersion,
			Properties parameters, String query, boolean tempResult, String result,
			String resultPath, int format) {
		this.memberID = memberID;
		this.ondemandID = ondemandID;
		this.userID = userID;
		this.catalog = catalog;
		this.catalogVersion = catalogVersion;
		this.reportName = reportName;
		this.reportSheet = reportSheet;
		this.reportVersion = reportVersion;
		this.parameters = parameters;
		this.query = query;
		this.tempResult = tempResult;
		this.result = result;
		this.resultPath = resultPath;
		this.format = format;
		// The result file is always the first entry of resultFiles when one is given.
		if (result != null)
			resultFiles.addElement(result);
	}

	public int getMemberID() {
		return memberID;
	}

	/**
	 * Whether the report runs on this member of the cluster.
	 */
	public boolean isLocal() {
		StorageEnv local = StorageEnv.localEnv();
		// With no local storage environment (no cluster), every record counts as local.
		return local == null || local.getMemberId() == memberID;
	}

	public String getOndemandID() {
		return ondemandID;
	}

	public String getUserID() {
		return userID;
	}

	public String getCatalog() {
		return catalog;
	}

	public int getCatalogVersionNumber() {
		return catalogVersion;
	}

	public String getReportName() {
		return reportName;
	}

	public ReportSheetInfo getReportSheet() {
		return reportSheet;
	}

	public int getReportVersionNumber() {
		return reportVersion;
	}

	public Properties getParameters() {
		return parameters;
	}

	public String getQuery() {
		return query;
	}

	public boolean isTempResult() {
		return tempResult;
	}

	public String getResult() {
		return result;
	}

	public String getResultPath() {
		return resultPath;
	}

	/**
	 * The version of the result published; -1 as an on-demand result is no version of its own.
	 */
	public int getResultVersionNumber() {
		return -1;
	}

	public int getFormat() {
		return format;
	}

	public long getStartedTime() {
		return startedTime;
	}

	public boolean isCompleted() {
		return completed;
	}

	public void setCompleted() {
		completed = true;
		// Calling this again moves the completion time forward.
		completedTime = System.currentTimeMillis();
	}

	public long getCompletedTime() {
		return completedTime;
	}

	/**
	 * The time (ms) the report took; up to now while it runs.
	 */
	public long getTimeElapse() {
		// Example: started at 1000 and completed at 4000 gives 3000. While running, the value
		// grows with each call.
		return (completed ? completedTime : System.currentTimeMillis()) - startedTime;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public List getEngineErrors() {
		return engineErrors;
	}

	public void setEngineErrors(List engineErrors) {
		this.engineErrors = engineErrors;
	}

	/**
	 * The files of the result: the result file and those added as the report made them.
	 */
	public List getResultFiles() {
		// This returns the live vector, so changes by the caller show in the record.
		return resultFiles;
	}

	public void addResultFiles(List files) {
		// A null list adds nothing. Files already present, by equals(), are not added twice, and
		// the order of first addition is kept.
		for (int i = 0; files != null && i < files.size(); i++) {
			if (!resultFiles.contains(files.get(i)))
				resultFiles.addElement(files.get(i));
		}
	}
}
