package jet.server.jrc.quartz;

import java.util.Date;
import java.util.Properties;

import org.quartz.Calendar;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Trigger;

/**
 * The Quartz trigger of a scheduled task: it carries the task's properties, its owner, whether
 * it is enabled and how its last run ended. Quartz keeps it in the job store of the realm
 * database (as a blob), so all its state is serializable. Subclasses compute the fire times.
 */
public abstract class JRTrigger extends Trigger
{
	private static final long serialVersionUID = 1L;

	/**
	 * The fire time of a trigger that waits for named triggers only: it never comes by time.
	 * A next fire time at or after it means "never".
	 */
	public static final Date NEVER = new Date(399, 11, 31, 23, 59, 59);

	private String taskID = null;
	private String uid = null;
	private Properties task = new Properties();
	private boolean enable = true;
	private boolean lastSuccessful = true;
	private long lastExeTime = -1;
	private boolean misfired = false;

	protected Date startTime = null;
	protected Date endTime = null;
	protected Date nextFireTime = null;
	protected Date previousFireTime = null;

	public JRTrigger(String name, String group)
	{
		super(name, group);
		// This is the only instruction validateMisfireInstruction accepts. Each subclass decides
		// in updateAfterMisfire what a miss means.
		setMisfireInstruction(MISFIRE_INSTRUCTION_SMART_POLICY);
	}

	public String getTaskID()
	{
		return taskID;
	}

	public void setTaskID(String taskID)
	{
		this.taskID = taskID;
	}

	public String getUid()
	{
		return uid;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}

	/** The properties of the task the trigger runs. */
	public Properties getTask()
	{
		return task;
	}

	public void setTask(Properties task)
	{
		// Never null, because setEnable writes into it.
		this.task = task == null ? new Properties() : task;
	}

	public boolean isEnable()
	{
		return enable;
	}

	/** A disabled trigger still passes its times, but its task is not run. */
	public void setEnable(boolean enable)
	{
		this.enable = enable;
		// Mirrored into the task properties, so the stored task shows the same state.
		task.setProperty("jrs.is_enabled", String.valueOf(enable));
	}

	public boolean isLastSuccessful()
	{
		return lastSuccessful;
	}

	public void setLastSuccessful(boolean lastSuccessful)
	{
		this.lastSuccessful = lastSuccessful;
	}

	public long getLastExeTime()
	{
		return lastExeTime;
	}

	public void setLastExeTime(long lastExeTime)
	{
		this.lastExeTime = lastExeTime;
	}

	public boolean getMisfired()
	{
		return misfired;
	}

	public void setMisfired(boolean misfired)
	{
		this.misfired = misfired;
	}

	public Date getStartTime()
	{
		return startTime;
	}

	public void setStartTime(Date startTime)
	{
		this.startTime = startTime;
	}

	public Date getEndTime()
	{
		return endTime;
	}

	public void setEndTime(Date endTime)
	{
		this.endTime = endTime;
	}

	public Date getNextFireTime()
	{
		return nextFireTime;
	}

	public void setNextFireTime(Date nextFireTime)
	{
		this.nextFireTime = nextFireTime;
	}

	public Date getPreviousFireTime()
	{
		return previousFireTime;
	}

	/** The run is recorded here: the next fire time moves on and the run time is kept. */
	public void triggered(Calendar calendar)
	{
		previousFireTime = nextFireTime;
		// A trigger with no next time stays done; otherwise the next time is the one after the
		// time just fired.
		nextFireTime = nextFireTime == null ? null : getFireTimeAfter(nextFireTime);
		// This is the wall-clock time of the fire, not the scheduled time.
		lastExeTime = System.currentTimeMillis();
		misfired = false;
	}

	public Date computeFirstFireTime(Calendar calendar)
	{
		if (nextFireTime == null)
			nextFireTime = getFireTimeAfter(new Date(System.currentTimeMillis() - 1000));
		return nextFireTime;
	}

	/** A trigger with no next fire time is removed (with its job) once its run has ended. */
	public int executionComplete(JobExecutionContext context, JobExecutionException result)
	{
		if (!mayFireAgain())
			return INSTRUCTION_DELETE_TRIGGER;
		return INSTRUCTION_NOOP;
	}

	public boolean mayFireAgain()
	{
		return nextFireTime != null;
	}

	protected boolean validateMisfireInstruction(int instruction)
	{
		// Trigger.setMisfireInstruction refuses any instruction for which this returns false.
		return instruction == MISFIRE_INSTRUCTION_SMART_POLICY;
	}

	/**
	 * These triggers ignore Quartz calendars in all their fire time computations, so there is
	 * nothing to redo.
	 */
	public void updateWithNewCalendar(Calendar calendar, long misfireThreshold)
	{
	}

	public String toString()
	{
		return getClass().getName() + "[" + getFullName() + ", task " + taskID + ", enabled " + enable
			+ ", next " + nextFireTime + "]";
	}
}
