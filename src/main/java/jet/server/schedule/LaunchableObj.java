package jet.server.schedule;

import java.util.Vector;

import jet.cs.TaskIntf;
import jet.server.log.ServiceLogger;

/**
 * Runs one task in the thread the task manager gives it, keeps how the run went, and tells its
 * termination listeners when the task has ended.
 */
public class LaunchableObj implements Launchable
{
	private TaskIntf task;
	private int launchType;
	private String uid = null;
	private long submitTime;
	private long startTime = -1;
	private boolean error = false;
	private boolean canceled = false;
	private String message = null;
	private Vector terminationListeners = new Vector();

	/**
	 * @param task the task to run (a Runnable)
	 * @param launchType how the task was launched: 0 on demand or at once, 1 once at a time, 8
	 * repeating
	 */
	public LaunchableObj(TaskIntf task, int launchType)
	{
		this.task = task;
		this.launchType = launchType;
		this.submitTime = System.currentTimeMillis();
	}

	public TaskIntf getTask()
	{
		return task;
	}

	public int getLaunchType()
	{
		return launchType;
	}

	public void setLaunchType(int launchType)
	{
		this.launchType = launchType;
	}

	public String getUid()
	{
		return uid;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}

	public long getSubmitTime()
	{
		return submitTime;
	}

	/** When the run began, -1 before. */
	public long getStartTime()
	{
		return startTime;
	}

	public boolean hasError()
	{
		return error;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public void setRuntimeErrorHappened()
	{
		error = true;
	}

	public void setCanceled()
	{
		canceled = true;
	}

	public void beforeStopLaunch(Thread thread, boolean needUnEx)
	{
		if (task != null)
			task.stopExec(needUnEx);
	}

	public synchronized void addTerminationListener(TerminationListener l)
	{
		if (!terminationListeners.contains(l))
			terminationListeners.addElement(l);
	}

	/** Runs the task; a failure of it is kept as the message of the run. */
	public void run()
	{
		startTime = System.currentTimeMillis();
		try {
			if (task instanceof Runnable)
				((Runnable)task).run();
			else
				throw new IllegalStateException("The task " + task + " can not be run.");
		} catch (Throwable t) {
			if (!canceled) {
				error = true;
				message = t.getMessage() == null ? t.toString() : t.getMessage();
			}
			ServiceLogger.logError(t);
		} finally {
			notifyTerminated();
		}
	}

	private void notifyTerminated()
	{
		Vector v;
		synchronized (this) {
			v = (Vector)terminationListeners.clone();
		}
		for (int i = 0; i < v.size(); i++) {
			try {
				((TerminationListener)v.elementAt(i)).terminated(this);
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
	}
}
