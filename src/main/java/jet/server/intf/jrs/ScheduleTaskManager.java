package jet.server.intf.jrs;

import java.util.Properties;
import java.util.Vector;

/**
 * Runs the scheduled tasks and keeps the list of those running.
 */
public interface ScheduleTaskManager
{
	/**
	 * Runs a scheduled task now.
	 * @return the id of the task
	 */
	public String runTask(Properties p) throws Exception;

	/** The records (JRActiveTaskRecord) of the scheduled tasks running now. */
	public Vector getActiveTasks();

	/**
	 * Only the records of the running scheduled tasks that belong to the user uid.
	 */
	public Vector getActiveTasksByUser(String uid);

	public boolean stopActiveTask(String taskID);

	/**
	 * The user comes first here, but TaskManager.stopActiveTaskByUser takes the task id first.
	 */
	public boolean stopActiveTaskByUser(String uid, String taskID);
}
