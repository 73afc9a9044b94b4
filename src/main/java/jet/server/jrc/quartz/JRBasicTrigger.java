package jet.server.jrc.quartz;

import java.util.Date;
import java.util.Properties;

import org.quartz.Calendar;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

import jet.server.schedule.ExeTimeInfo;

/**
 * The hidden trigger of a task that waits for named triggers only ("jrs.triggers" with the
 * logic "ONLY", or "AND" with no time): it never fires by time, so Quartz keeps it with a next
 * fire time of NEVER and never removes it.
 */
public class JRBasicTrigger extends JRTimeQuartzTrigger
{
	private static final long serialVersionUID = 1L;

	private int type = 0;

	public JRBasicTrigger(String name, String group)
	{
		super(name, group);
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public int getType()
	{
		return type;
	}

	public void init(Properties p, ExeTimeInfo info)
	{
		super.init(p, info);
		// a task with no time of its own (-1) still needs a start time in the job store
		if (startTime == null)
			startTime = new Date();
		// Set after super.init, so any time computed there is replaced.
		nextFireTime = NEVER;
	}

	public Date computeFirstFireTime(Calendar calendar)
	{
		nextFireTime = NEVER;
		return nextFireTime;
	}

	public Date getFireTimeAfter(Date after)
	{
		// This returns NEVER whatever time is given.
		return NEVER;
	}

	public void triggered(Calendar calendar)
	{
		// The time it was fired by a named trigger is kept. The next fire time stays NEVER.
		previousFireTime = new Date();
		nextFireTime = NEVER;
		setLastExeTime(System.currentTimeMillis());
	}

	public boolean mayFireAgain()
	{
		// True keeps Quartz from treating it as finished, even with no next fire time.
		return true;
	}

	public int executionComplete(JobExecutionContext context, JobExecutionException result)
	{
		// Nothing is deleted or changed after a run, so the trigger stays for the next named
		// trigger.
		return INSTRUCTION_NOOP;
	}

	public Date getFinalFireTime()
	{
		return NEVER;
	}
}
