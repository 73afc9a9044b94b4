package jet.util;

/**
 * Told by the report engine when one of its threads fails.
 */
public interface EngineErrorListener {
	public void ThreadException(Thread thread, Throwable reason);
}
