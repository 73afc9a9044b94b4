package jet.server.jrc;

import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;

/**
 * This class checks the duration of every task.
 */
class DurationCheckingThread extends Thread
{
	/**
	 * The timeouts check cycle is configured in seconds. The 1000L keeps the multiplication in
	 * long.
	 */
	long checkCycleMillis = ServerEnv.getTimeoutsCheckCycle() * 1000L; //millsecond.
	private boolean stopped = false;		// Is the checking stopped or not.
	private JRTaskManager taskManager = null;			// The executor of checkDuration()

	public DurationCheckingThread(JRTaskManager mgr)
	{
		taskManager = mgr;
		// The thread starts in the constructor, so taskManager is assigned first.
		start();
	}


	@Override
	public void run()
	{
		checkDuration();
	}

	/**
	 * Check duration of each running task every checkCycleMillis
	 */
	public void checkDuration()
	{
		while (!stopped)
		{
			// On-demand engines are checked before task engines on each pass. Both run on this one
			// thread, so a slow check delays the other.
			taskManager.checkOndemandDuration(); 									 	//check the duration of the Ondemand engines.
			taskManager.checkActiveTaskDuration(); 									//check the duration of the task engines.
			try
			{
				sleep(checkCycleMillis);
			}
			catch (Exception ex)
			{
				ServiceLogger.logError( ex );
			}
		}
	}


	/**
	 * This only sets the flag and does not interrupt. The loop ends after its current sleep, up to
	 * one check cycle later.
	 */
	public void stopRun()
	{
		stopped = true;
	}
}
