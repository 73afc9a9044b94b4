package jet.server.schedule;

import java.io.Serializable;
import java.util.HashMap;
import java.util.StringTokenizer;

import jet.server.jrc.quartz.JRTrigger;

/**
 * A scheduled task: its trigger and the flags of its conditions. The flag "time" stands for
 * the time of the trigger; each name of "jrs.triggers" (separated by ',' or ';') for a named
 * trigger. All start unset.
 */
public class ScheduledTaskImpl implements ScheduledTask, Serializable
{
	private static final long serialVersionUID = 1L;

	public static final String TIME_FLAG = "time";

	private JRTrigger trigger;
	private HashMap flags = new HashMap();

	public ScheduledTaskImpl(JRTrigger trigger)
	{
		this.trigger = trigger;
		flags.put(TIME_FLAG, Boolean.FALSE);
		String triggers = trigger.getTask().getProperty("jrs.triggers");
		if (triggers != null) {
			StringTokenizer st = new StringTokenizer(triggers, ",;");
			while (st.hasMoreTokens()) {
				String name = st.nextToken().trim();
				if (name.length() > 0)
					flags.put(name, Boolean.FALSE);
			}
		}
	}

	public JRTrigger getJRTrigger()
	{
		return trigger;
	}

	public void setJRTrigger(JRTrigger trigger)
	{
		this.trigger = trigger;
	}

	public HashMap getFlags()
	{
		return flags;
	}

	public void setFlags(HashMap flags)
	{
		this.flags = flags;
	}

	public String toString()
	{
		return "ScheduledTask[" + trigger + ", " + flags + "]";
	}
}
