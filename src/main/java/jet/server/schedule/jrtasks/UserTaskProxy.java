package jet.server.schedule.jrtasks;

import java.util.Properties;

import jet.cs.CSUtil;
import jet.server.api.UserTask;

/**
 * Runs a task class of the user's own ("jrs.task_class" names a UserTask): the task got the
 * report properties and its own ones ("jrs.user_task_prop") before; the proxy runs it (a
 * Runnable) and keeps what it ran for.
 */
public class UserTaskProxy extends JRTask
{
	private UserTask userTask;
	private String uid = null;
	private String catalog = null;
	private String report = null;
	private String paramFile = null;
	private String taskName = null;
	private String taskClass = null;

	public UserTaskProxy(UserTask userTask)
	{
		this.userTask = userTask;
		// The class name names the task in the failure message of run, and is the task name when
		// init finds no other.
		this.taskClass = userTask.getClass().getName();
	}

	public void init(Properties p) throws Exception
	{
		super.init(p);
		uid = p.getProperty("jrs.uid");
		catalog = p.getProperty("jrs.catalog");
		report = p.getProperty("jrs.report");
		paramFile = p.getProperty("jrs.param_file");
		// The schedule name comes first, then the task name, then the report's file name without
		// folder or extension, then the class name, so taskName is never null after init.
		taskName = p.getProperty("jrs.schedule_name", p.getProperty("jrs.task_name"));
		if (taskName == null && report != null)
			taskName = CSUtil.getNameWithoutExt(CSUtil.getFileNameOnly(report));
		if (taskName == null)
			taskName = taskClass;
	}

	public String getUid()
	{
		return uid;
	}

	public String getOwner()
	{
		return uid;
	}

	public String getCatalog()
	{
		return catalog;
	}

	public String getReport()
	{
		return report;
	}

	public String getParamFile()
	{
		return paramFile;
	}

	public String getTaskName()
	{
		return taskName;
	}

	/** The class of the user's task. */
	public String getTaskClass()
	{
		return taskClass;
	}

	public String getPublishType()
	{
		return "User Task";
	}

	public void run()
	{
		setStatus("Running");
		try {
			// A UserTask that is not Runnable fails the task; run itself never throws.
			if (!(userTask instanceof Runnable))
				throw new Exception("The user task " + taskClass + " can not be run.");
			((Runnable)userTask).run();
			setStatus("Completed");
		} catch (Throwable t) {
			setThrowable(t);
			setStatus("Failed");
		}
	}
}
