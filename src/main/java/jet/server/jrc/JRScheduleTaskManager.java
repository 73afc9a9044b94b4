package jet.server.jrc;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jet.cs.TaskIntf;
import jet.server.intf.jrs.ScheduleTaskManager;
import jet.server.jrserver.JRActiveTaskRecord;
import jet.server.schedule.LaunchableObj;
import jet.server.schedule.jrtasks.JRTask;

/**
 * Runs the scheduled tasks through the task manager and keeps which of its running tasks are
 * scheduled ones.
 */
public class JRScheduleTaskManager implements ScheduleTaskManager
{
	private JRTaskManager taskManager;
	/** The schedule ids of the scheduled tasks started and not yet ended. */
	private Vector running = new Vector();
	/** How many reports are waiting, queued or running on the server. */
	private int activeCount = 0;

	public JRScheduleTaskManager(JRTaskManager taskManager)
	{
		this.taskManager = taskManager;
	}

	public String runTask(Properties p) throws Exception
	{
		String taskID = p.getProperty("jrs.task_id");
		if (taskID != null)
			running.addElement(taskID);
		String id = taskManager.runTask(p);
		if (id == null && taskID != null)
			running.removeElement(taskID);
		return id;
	}

	/** The scheduled task of the schedule id has ended (or was cancelled). */
	void removeRunningTask(String runTaskId)
	{
		if (runTaskId != null)
			running.removeElement(runTaskId);
	}

	/** The number of reports waiting, queued or running. */
	void setActiveCount(int number)
	{
		activeCount = number;
	}

	private boolean isScheduled(TaskIntf task)
	{
		String id = task instanceof JRTask ? ((JRTask)task).getRunTaskId() : task.getId();
		return running.contains(id);
	}

	public Vector getActiveTasks()
	{
		return getActiveTasksByUser(null);
	}

	public Vector getActiveTasksByUser(String uid)
	{
		Vector v = new Vector();
		for (Enumeration e = taskManager.getAll(); e.hasMoreElements();) {
			LaunchableObj lo = (LaunchableObj)e.nextElement();
			if (lo.getTask() == null || !isScheduled(lo.getTask()))
				continue;
			if (uid != null && (lo.getUid() == null || !lo.getUid().equalsIgnoreCase(uid)))
				continue;
			JRActiveTaskRecord rec = JRTaskManager.toActiveRecord(lo, taskManager.getResourceManager());
			if (rec != null)
				v.addElement(rec);
		}
		return v;
	}

	public boolean stopActiveTask(String taskID)
	{
		return taskManager.stopActiveTask(taskID);
	}

	public boolean stopActiveTaskByUser(String uid, String taskID)
	{
		return taskManager.stopActiveTaskByUser(taskID, uid);
	}
}
