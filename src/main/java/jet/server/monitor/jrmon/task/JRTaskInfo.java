package jet.server.monitor.jrmon.task;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.server.monitor.api.task.TaskInfo;

/**
 * A report task as the monitor keeps it: built from the task events of the server or from its
 * audit records. It holds what the profiling task information holds, and the catalogs and
 * parameter values of the task.
 */
public class JRTaskInfo extends jet.server.profiling.jreport.performance.monitor.JRTaskInfo implements TaskInfo {

	private static final long serialVersionUID = 1L;

	/**
	 * The first catalog is held by getReportSource; this list holds only the ones added after it.
	 */
	private List rptSources = new Vector();

	private Map parameters = new HashMap();

	public JRTaskInfo(String taskID, String reportName, int taskType, String serverName,
			long submitTime, String rptSource, String userName) {
		super(taskID, reportName, taskType, serverName, submitTime, rptSource, userName);
	}

	public JRTaskInfo(String taskID, String reportName, int taskType, String serverName,
			String runHost, int runPort, long submitTime, long startTime, long finishTime,
			int reportPages, String rptSource, String rstFileName, String userName,
			String reason, String engineInfo, int taskStatus, String failedInfo,
			List reportSources, Map parameters) {
		this(taskID, reportName, taskType, serverName, submitTime, rptSource, userName);
		setRunHost(runHost);
		setRunPort(runPort);
		setStartedTime(startTime);
		setFinishedTime(finishTime);
		setReportPages(reportPages);
		setResultFileName(rstFileName);
		setReason(reason);
		setEngineInfo(engineInfo);
		setTaskStatus(taskStatus);
		setFailedInfo(failedInfo);
		if (reportSources != null)
			this.rptSources = new Vector(reportSources);
		setParameters(parameters);
	}

	/**
	 * The catalogs added after the first (getReportSource).
	 */
	public List getReportSources() {
		// This is the live list: changes made through it change this task.
		return rptSources;
	}

	public void addReportSource(String reportSource) {
		rptSources.add(reportSource);
	}

	/**
	 * The parameter values the task runs with (name to value); empty when none was given.
	 */
	public Map getParameters() {
		return parameters;
	}

	public void setParameters(Map parameters) {
		// Null becomes an empty map, so getParameters never returns null. A given map is kept, not
		// copied.
		this.parameters = parameters == null ? new HashMap() : parameters;
	}

	/**
	 * The pages the task produced: the report's pages for an on-demand task, and for a scheduled
	 * one the report's pages times the result targets named in the result file name (the file
	 * system and versioning system targets not counted).
	 */
	public int getTotalPages() {
		// An on-demand task counts its pages once, whatever its result file name.
		if (Task_Type[ON_DEMAND].equals(getTaskType()))
			return getReportPages();
		String names = getResultFileName() == null ? "" : getResultFileName();
		StringTokenizer tokens = new StringTokenizer(names, ",");
		// One more target is counted when a "[" stands past index 1 of the trimmed names. Each
		// comma-separated name then adds one.
		int targets = (names.trim().lastIndexOf("[") > 1 ? 1 : 0);
		while (tokens.hasMoreTokens()) {
			targets++;
			tokens.nextToken();
		}
		// Example: "File System,Email" gives 2 names minus 1, so 1 target; with 10 report pages
		// that is 10. An empty name gives 0 pages.
		if (names.indexOf("File System") > -1)
			targets--;
		if (names.indexOf("Versioning System") > -1)
			targets--;
		return getReportPages() * targets;
	}

	public Object clone() {
		JRTaskInfo copy = (JRTaskInfo) super.clone();
		if (copy != null) {
			// The catalogs and parameters are copied so the clone and this task don't share them;
			// their entries are still shared.
			copy.rptSources = new Vector(rptSources);
			copy.parameters = new HashMap(parameters);
		}
		return copy;
	}
}
