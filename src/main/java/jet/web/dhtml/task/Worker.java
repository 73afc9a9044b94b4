package jet.web.dhtml.task;

import java.util.Hashtable;
import java.util.UUID;

/**
 * A thread that does one DHTML task. Each worker registers itself under its task ID when it is
 * made, so a later request can find it again by that ID; whoever takes its result removes it from
 * workers.
 */
public abstract class Worker extends Thread
{
	/**
	 * The workers by task ID.
	 */
	public static Hashtable workers = new Hashtable();

	private String taskId;

	protected Worker()
	{
		// A random UUID keeps task IDs apart across all workers.
		taskId = UUID.randomUUID().toString();
		// Daemon, so a running task does not keep the JVM from exiting.
		setDaemon(true);
		// Registered before the thread is started, so the ID can be handed out and looked up at
		// once.
		workers.put(taskId, this);
	}

	public static Worker getWorker(String taskId)
	{
		// A null ID gives null, since Hashtable.get throws on a null key.
		return taskId == null ? null : (Worker) workers.get(taskId);
	}

	public String getTaskId()
	{
		return taskId;
	}
}
