package jet.server.schedule;

import jet.server.log.ServiceLogger;

/**
 * Commits what a Committer has gathered in a thread of its own: a change asks for a commit, and
 * the runner commits once the changes have paused for a moment.
 */
public class CommitRunner implements Runnable
{
	/** How long the changes must pause before the commit, in milliseconds. */
	static final long DELAY = 500L;

	private Committer committer;
	private Thread thread;
	private boolean stopped = false;
	private boolean pending = false;

	public CommitRunner(Committer committer)
	{
		this.committer = committer;
		thread = new Thread(this, "CommitRunner");
		thread.setDaemon(true);
		thread.start();
	}

	/** A change was made: commit it soon. */
	public synchronized void notifyCommit()
	{
		pending = true;
		notifyAll();
	}

	/** Commits what is pending and ends the thread. */
	public void stop()
	{
		synchronized (this) {
			stopped = true;
			notifyAll();
		}
		if (thread != Thread.currentThread()) {
			try {
				thread.join(5000L);
			} catch (InterruptedException e) {
				ServiceLogger.logError(e, 3);
			}
		}
	}

	public void run()
	{
		while (true) {
			synchronized (this) {
				while (!pending && !stopped) {
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				if (!stopped) {
					try {
						wait(DELAY);
					} catch (InterruptedException e) {
						return;
					}
				}
				pending = false;
			}
			try {
				committer.commit();
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
			synchronized (this) {
				if (stopped)
					return;
			}
		}
	}
}
