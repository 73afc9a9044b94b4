package jet.server.jrc.engine;

import jet.server.util.ThreadQueueElement;

/**
 * The place of the engine of one report sheet in the engine queue of the task manager.
 */
public class EngineQueueElement implements ThreadQueueElement
{
	private String sheetName;
	private int status = STATUS_INIT;
	private String taskID = null;
	private int engineID = -1;
	private String sequenceID = null;
	private int priority = 0;
	private long joinTime = 0;
	private long adjustTime = 0;

	/**
	 * @param sheetName the report sheet, null when one engine runs all the sheets
	 */
	public EngineQueueElement(String sheetName)
	{
		this.sheetName = sheetName;
	}

	public synchronized void startWait()
	{
		status = STATUS_WAITING_NORMAL;
	}

	public synchronized void startReady()
	{
		status = STATUS_WAITING_READY;
	}

	public synchronized void enqueue()
	{
		status = STATUS_ENQUEUE;
		notifyAll();
	}

	public synchronized void dequeue()
	{
		status = STATUS_DEQUEUE;
		notifyAll();
	}

	public synchronized int getStatus()
	{
		return status;
	}

	public void setTaskID(String taskID)
	{
		this.taskID = taskID;
	}

	public String getTaskID()
	{
		return taskID;
	}

	public void setEngineID(int engineID)
	{
		this.engineID = engineID;
	}

	public int getEngineID()
	{
		return engineID;
	}

	public void setSequenceID(String sequenceID)
	{
		this.sequenceID = sequenceID;
	}

	public String getSequenceID()
	{
		return sequenceID;
	}

	public void setPriority(int priority)
	{
		this.priority = priority;
	}

	public int getPriority()
	{
		return priority;
	}

	public void setJoinTime(long joinTime)
	{
		this.joinTime = joinTime;
	}

	public long getJoinTime()
	{
		return joinTime;
	}

	public void setAdjustTime(long adjustTime)
	{
		this.adjustTime = adjustTime;
	}

	public long getAdjustTime()
	{
		return adjustTime;
	}

	public String toString()
	{
		return "EngineQueueElement[" + sheetName + ", task " + taskID + ", engine " + engineID + ", status " + status + "]";
	}
}
