package jet.cs;

import java.util.Hashtable;

/**
 * A task the task manager queues and runs.
 */
public interface TaskIntf {
	public String getId();

	public void setId(String id);

	/** A setting or a figure of the task by name. */
	public Object getValue(String key);

	/**
	 * The counterpart of getValue, setting a value under key.
	 */
	public void putValue(String key, Object value);

	/** The figures the task gathered while it ran, by name. */
	public Hashtable getTaskContext();

	public boolean hasError();

	public String getErrorMsg();

	/** Stops the task. */
	public void stopExec();

	/** Stops the task; needUnEx also stops what its engine exports. */
	public void stopExec(boolean needUnEx);
}
