package jet.server.cache.util;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs work periodically on one thread made by its ThreadCreator. After shutDown the next
 * executePeriodically starts a new thread.
 */
public class ThreadExecutor
{
	private ThreadCreator creator;
	private ScheduledThreadPoolExecutor pool;

	public ThreadExecutor(ThreadCreator creator)
	{
		this.creator = creator;
	}

	/**
	 * Runs the work every period milliseconds; the first run is at once when runNow is true and
	 * after one period otherwise. A period of 0 or less runs nothing.
	 */
	public synchronized void executePeriodically(long period, Runnable work, boolean runNow)
	{
		if (period <= 0)
			return;
		if (pool == null)
		{
			// With a single thread, all work given here runs one job after another, so a long run
			// delays every other job.
			pool = new ScheduledThreadPoolExecutor(1, new ThreadFactory()
			{
				public Thread newThread(Runnable r)
				{
					return creator.create(r);
				}
			});
		}
		// A run that takes longer than the period delays the next one and never overlaps it. An
		// exception thrown by work cancels its later runs.
		pool.scheduleAtFixedRate(work, runNow ? 0 : period, period, TimeUnit.MILLISECONDS);
	}

	public synchronized void shutDown()
	{
		if (pool != null)
		{
			// shutdownNow interrupts the work that is running. pool is reset to null so the next
			// call builds a new pool.
			pool.shutdownNow();
			pool = null;
		}
	}
}
