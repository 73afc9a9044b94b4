package jet.server.jrc.engine;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.jrc.JRTaskManager;
import jet.server.jrserver.JRResourceManager;
import jet.server.schedule.jrtasks.RunRptTaskRoot;

/**
 * Makes the engine contexts the tasks of this server run their reports in, and knows the
 * running tasks by id, so an engine's events reach its task.
 */
public class JREngineManager extends UnicastRemoteObject implements EngineManager
{
	private static final long serialVersionUID = 1L;

	private transient JRTaskManager taskManager;
	private transient JRResourceManager resourceManager;
	private transient Hashtable tasks = new Hashtable();

	public JREngineManager(JRTaskManager taskManager, JRResourceManager resourceManager, String localAddr,
		String localPort) throws RemoteException
	{
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.taskManager = taskManager;
		this.resourceManager = resourceManager;
		if (taskManager != null)
			taskManager.setEngineManager(this);
	}

	public JRTaskManager getTaskManager()
	{
		return taskManager;
	}

	/** A new engine context of this server for the task. */
	public JREngineContext createEngineContext(RunRptTaskRoot task) throws RemoteException
	{
		JREngineContext context = new JREngineContext(resourceManager, this);
		if (task != null) {
			registerTask(task.getId(), task);
			context.setTaskID(task.getId());
			context.setSequenceID(task.getSequenceID());
		}
		return context;
	}

	public void registerTask(String taskID, RunRptTaskRoot task)
	{
		if (taskID != null && task != null)
			tasks.put(taskID, task);
	}

	public void unregisterTask(String taskID)
	{
		if (taskID != null)
			tasks.remove(taskID);
	}

	public RunRptTaskRoot getRegisteredTask(String taskID)
	{
		return taskID == null ? null : (RunRptTaskRoot)tasks.get(taskID);
	}

	public JRRemoteTaskListener createRemoteTaskListener(String taskID) throws RemoteException
	{
		return new JRRemoteTaskListener(getRegisteredTask(taskID));
	}
}
