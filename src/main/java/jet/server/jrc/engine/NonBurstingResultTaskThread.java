/*
 * Runs one non-bursting result sub-task on its own thread, held back by a lock until
 * startNonBurstingResultTask sets notified and signals it. It then builds a PublishRptTask from
 * the stored properties and context, gives it the context's bursting executor and the selected
 * schemas, and runs it. An error message goes to the task monitor when a task exists, and every
 * outcome goes to the context's task listener. cancel may arrive from another thread at any point:
 * it sets cancelled, which is checked before and after the task is built, and stops a built task
 * that has not finished.
 */
package jet.server.jrc.engine;

import jet.JSvrResource;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;
import jet.server.schedule.bursting.BurstingTaskUtil;
import jet.server.schedule.bursting.NonBurstingResultListener;
import jet.server.schedule.jrtasks.PublishRptTask;
import jet.server.schedule.jrtasks.TaskCanceledException;

class NonBurstingResultTaskThread extends Thread implements
		NonBurstingResultListener
{
	private java.util.Properties properties;
	private JREngineContext	context;
	private String[] selectedSchemas;
	private Object lock = new Object();
	private boolean started;
	private boolean notified = false;
	private boolean cancelled = false;
	private boolean done = false;
	private PublishRptTask task = null;
	
	NonBurstingResultTaskThread(java.util.Properties property, String[] schemas, JREngineContext context)
	{
		this.properties = property;
		this.context = context;
		this.selectedSchemas = schemas;
	}

	public void run()
	{
		boolean canceledbyuser = false;
		String errmsg = null;
		
		synchronized (lock)
		{
			try
			{
				// A notify sent before the thread reaches wait is remembered by the notified flag.
				while (!notified)
					lock.wait();
			}
			catch (InterruptedException e)
			{
				// An interrupt during the wait counts as a user cancel: the sub-task is skipped,
				// but the error is still reported below.
				canceledbyuser = true;
				
				errmsg = JSvrResource.getMessage("NONBURSTING_RESULT_FAILED", e);
			}
		}

		// The sub-task runs only if there was no interrupt and cancel has not already been called.
		if (canceledbyuser == false && !started && !cancelled)
		{
			started = true;
			errmsg = executeSubTask();
		}
		
		// done is set before reporting, so a later cancel does not try to stop a task that has
		// finished.
		done = true;
			
		
		// The monitor entry needs a task for its ids; the listener below is called either way,
		// with a null message meaning success.
		if (errmsg != null && task != null)
			task.getJRTaskManager().addFailedTaskToMonitor(task.getSequenceID(),
				task.getId(), errmsg);

		try
		{
			this.context.getTaskListener().nonBurstingResultFinished(
				errmsg);
		}
		catch (Exception e)
		{
			ServiceLogger.logError(e);
		}
	}

	public void startNonBurstingResultTask()
	{
		synchronized (lock)
		{
			notified = true;
			lock.notify();
		}
	}
	
	boolean isStarted()
	{
		return this.started;
	}


	void cancel()
	{
		cancelled = true;
		// Setting done first means a second cancel does not call stopExec again.
		if (!done && task != null)
		{
			done = true;
			task.stopExec();
		}
	}
	
	private String executeSubTask()
	{
		String errmsg = null;
		try
		{
			if (cancelled)
				throw new TaskCanceledException(600032);
			
			task = BurstingTaskUtil.createSubTask(this.properties,
				this.context.getJREngineManager().getTaskManager(),
				this.context, (context.isLocal()), true);
			
			if (cancelled)
				throw new TaskCanceledException(600032);
			
			task.setBurstingExecutor(this.context.burstingExecutor);
			task.setSelectedSchemas(this.selectedSchemas);
		}
		catch (Exception e)
		{
			ServiceLogger.logError(e);

			errmsg = SchdTools.getStackTraceString(e);
		}

		// When cancelled, the task is not run and a failure message is returned even if errmsg was
		// null, so a cancel always reports as a failure.
		if (!cancelled)
		{
			if (task != null)
			{
				task.run();
				//finish updating task info
				task.getJRTaskManager().sendTaskContext(task);
				// The task's own error message replaces any earlier one; null means it succeeded.
				errmsg = task.getErrorMsg();
			}
			if (errmsg != null)
			{
				errmsg = JSvrResource.getMessage("NONBURSTING_RESULT_FAILED", (Object) errmsg);
			}
		}
		else
			errmsg = JSvrResource.getMessage("NONBURSTING_RESULT_FAILED", (Object) errmsg);
		return errmsg;
	}
}
