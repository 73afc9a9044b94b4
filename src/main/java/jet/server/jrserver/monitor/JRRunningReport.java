package jet.server.jrserver.monitor;

import java.io.Serializable;
import java.util.Date;

import jet.server.api.monitor.RunningReport;

/**
 * A report task that runs (or waits to run): who runs what, when it was submitted and started,
 * where it runs and how long it waited in the queue of the engines.
 */
public class JRRunningReport implements RunningReport, Serializable {

	/**
	 * Kept fixed so a serialized record reads back on another node.
	 */
	private static final long serialVersionUID = 1L;

	private int launchType;
	private String taskClass;
	/**
	 * Kept as given, not copied; changing the Date changes this record.
	 */
	private Date startedTime;
	/**
	 * Kept as given, not copied; changing the Date changes this record.
	 */
	private Date submitedTime;
	private String userID;
	private String catalog;
	private String report;
	private String paramFile;
	private String taskID;
	private String runName;
	private String runPort;
	private String publishType;

	/**
	 * null until setRunHost is called.
	 */
	private String runHost = null;

	/** the time (ms) the task waited in the queue of the engines */
	private long timeInRun = 0;

	public JRRunningReport(int launchType, String taskClass, Date startedTime, Date submitedTime, String userID, String catalog, String report, String paramFile, String taskID, String runName, String runPort, String publishType) {
		this.launchType = launchType;
		this.taskClass = taskClass;
		this.startedTime = startedTime;
		this.submitedTime = submitedTime;
		this.userID = userID;
		this.catalog = catalog;
		this.report = report;
		this.paramFile = paramFile;
		this.taskID = taskID;
		this.runName = runName;
		this.runPort = runPort;
		this.publishType = publishType;
	}

	public int getLaunchType() {
		return launchType;
	}

	public String getTaskClass() {
		return taskClass;
	}

	public Date getStartedTime() {
		return startedTime;
	}

	public Date getSubmitedTime() {
		return submitedTime;
	}

	public String getUserID() {
		return userID;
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

	public String getTaskID() {
		return taskID;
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

	/**
	 * The run port may change after the record is made, for example once the task moves to another
	 * engine.
	 */
	public void setRunPort(String runPort) {
		this.runPort = runPort;
	}

	public void setRunHost(String runHost) {
		this.runHost = runHost;
	}

	public void setTimeInRun(long timeInRun) {
		this.timeInRun = timeInRun;
	}
}
