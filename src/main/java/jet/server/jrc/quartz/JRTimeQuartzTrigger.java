package jet.server.jrc.quartz;

import java.util.Date;
import java.util.Properties;

import org.quartz.Calendar;

import jet.server.schedule.ExeTimeInfo;

/**
 * Fires a task once, at the time of its ExeTimeInfo. A missed time is kept, so the misfire
 * handling of the scheduling service can run the task late.
 */
public class JRTimeQuartzTrigger extends JRTrigger
{
	private static final long serialVersionUID = 1L;

	private Date fireTime = null;

	public JRTimeQuartzTrigger(String name, String group)
	{
		super(name, group);
	}

	public void init(Properties p, ExeTimeInfo info)
	{
		// A negative time means there is no fire time: the trigger never fires and mayFireAgain is
		// false.
		fireTime = info.getTime() < 0 ? null : info.getGC().getTime();
		startTime = fireTime;
		nextFireTime = fireTime;
	}

	public Date computeFirstFireTime(Calendar calendar)
	{
		nextFireTime = fireTime;
		return nextFireTime;
	}

	public Date getFireTimeAfter(Date after)
	{
		// Only a time strictly after "after" counts. Once triggered asks for the time after the
		// fire time, this gives null and the trigger is deleted.
		if (fireTime == null || (after != null && !fireTime.after(after)))
			return null;
		return fireTime;
	}

	public Date getFinalFireTime()
	{
		return fireTime;
	}

	/**
	 * Nothing changes, so the missed time stays the next fire time.
	 */
	public void updateAfterMisfire(Calendar calendar)
	{
	}
}
