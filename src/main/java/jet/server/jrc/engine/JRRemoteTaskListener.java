package jet.server.jrc.engine;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.server.log.ServiceLogger;
import jet.server.schedule.jrtasks.RunRptTaskRoot;

/**
 * Takes the events of an engine context to the task it runs for: engine messages and errors,
 * the start and end of a run, and how the data of a bursting run was prepared.
 */
public class JRRemoteTaskListener extends UnicastRemoteObject
{
	private static final long serialVersionUID = 1L;

	private RunRptTaskRoot task;

	public JRRemoteTaskListener(RunRptTaskRoot task) throws RemoteException
	{
		super();
		this.task = task;
	}

	/** No more events go to the task. */
	public void quit()
	{
		task = null;
	}

	public void noteError(String errorMessage, Throwable t) throws RemoteException
	{
		ServiceLogger.logError(errorMessage, 3);
		if (task != null)
			task.noteEngineError(errorMessage, t);
	}

	public void ThreadException(String thread, Throwable reason) throws RemoteException
	{
		ServiceLogger.logError(reason);
		if (task != null)
			task.noteEngineError("thread=" + thread, reason);
	}

	public void engineMassage(String message) throws RemoteException
	{
		if (task != null)
			task.engineMessage(message);
	}

	public void started() throws RemoteException
	{
		if (task != null)
			task.engineStarted();
	}

	public void finished() throws RemoteException
	{
		if (task != null)
			task.engineFinished();
	}

	public void failToPrepareData(Exception e) throws RemoteException
	{
		if (task != null)
			task.failToPrepareData(e);
	}

	/** The result without bursting of a bursting run is done; errmsg is null when it worked. */
	public void nonBurstingResultFinished(String errmsg) throws RemoteException
	{
		if (task != null)
			task.nonBurstingResultFinished(errmsg);
	}
}
