/*
 * Adds a task id and a config file string to the inherited CRD info fields, each stored and
 * returned as given.
 */
package jet.server.db.model;

public class CRDInfoModel extends AbstractCRDInfoModel {
	private static final long serialVersionUID = 5507125679205228076L;
	private String taskId;
	private String configFile;

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getConfigFile() {
		return configFile;
	}

	public void setConfigFile(String configFile) {
		this.configFile = configFile;
	}

}
