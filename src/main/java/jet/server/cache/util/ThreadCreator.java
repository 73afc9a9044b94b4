package jet.server.cache.util;

/**
 * Makes the threads a ThreadExecutor runs its work on.
 */
public interface ThreadCreator
{
	/**
	 * The executor's ThreadFactory calls this. The thread returned must not be started yet,
	 * because the pool starts it.
	 */
	public Thread create(Runnable run);
}
