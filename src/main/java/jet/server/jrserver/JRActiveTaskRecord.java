package jet.server.jrserver;

import java.io.Serializable;
import java.util.Date;

/**
 * A task the server runs now, as the lists of active tasks show it.
 */
public class JRActiveTaskRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The Date passed in is kept, not copied, so changing it later changes this record.
	 */
	private Date startTime;
	private String engineMessages;
	private String userID;
	private String taskID;
	private String taskClass;
	private int launchType;
	private String catalog;
	private String report;
	private String paramFile;
	private String publishType;
	private String taskName;
	private String reportSheetNames;
	private String runTaskID;
	/**
	 * Not set by the constructor; null until setTrigger is called.
	 */
	private String trigger = null;
	/**
	 * Not set by the constructor; null until setLogicOfConditions is called.
	 */
	private String logicOfConditions = null;

	/**
	 * @param startTime when the task started
	 * @param engineMessages the state of its engine
	 * @param userID who submitted it
	 * @param taskID its ID
	 * @param taskClass the class of the task
	 * @param launchType how it was launched
	 * @param catalog the catalog of its report
	 * @param report its report
	 * @param paramFile its parameter file, relative to the history folder
	 * @param publishType where its results go
	 * @param taskName its name
	 * @param reportSheetNames the report sheets it runs, separated by ','
	 * @param runTaskID the ID of its run
	 */
	public JRActiveTaskRecord(Date startTime, String engineMessages, String userID, String taskID,
			String taskClass, int launchType, String catalog, String report, String paramFile,
			String publishType, String taskName, String reportSheetNames, String runTaskID) {
		this.startTime = startTime;
		this.engineMessages = engineMessages;
		this.userID = userID;
		this.taskID = taskID;
		this.taskClass = taskClass;
		this.launchType = launchType;
		this.catalog = catalog;
		this.report = report;
		this.paramFile = paramFile;
		this.publishType = publishType;
		this.taskName = taskName;
		this.reportSheetNames = reportSheetNames;
		this.runTaskID = runTaskID;
	}

	/**
	 * The triggers that start the task.
	 */
	public void setTrigger(String trigger) {
		this.trigger = trigger;
	}

	/**
	 * How the conditions of the triggers combine.
	 */
	public void setLogicOfConditions(String logicOfConditions) {
		this.logicOfConditions = logicOfConditions;
	}
}
