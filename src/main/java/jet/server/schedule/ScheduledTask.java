package jet.server.schedule;

import java.util.HashMap;

import jet.server.jrc.quartz.JRTrigger;

/**
 * A scheduled task as the schedule controller keeps it: its trigger, and the flags of the
 * conditions (time and named triggers) it waits on.
 */
public interface ScheduledTask
{
	public JRTrigger getJRTrigger();

	public void setJRTrigger(JRTrigger trigger);

	/**
	 * The conditions of the task and whether each has come: the key "time" for the time of the
	 * trigger, and one key for each named trigger of "jrs.triggers".
	 */
	public HashMap getFlags();

	public void setFlags(HashMap flags);
}
