package jet.server.schedule;

import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TimeZone;

import jet.controls.JetObject;
import jet.cs.CSUtil;
import jet.server.jrc.quartz.JRRepeatQuartzTrigger;
import jet.server.jrc.quartz.JRTimeQuartzTrigger;
import jet.server.jrc.quartz.JRTrigger;

/**
 * One schedule of an old schedule file: its launch settings ("jrs.launch_type" 1 for once, 8 for
 * repeating, with their times) and the "jrs.task_id" of its task, whose properties stand in the
 * task file.
 */
public class JetLch extends JetObject
{
	private Properties props = new Properties();

	public JetLch()
	{
		super("JetLch");
	}

	public void init(Hashtable p)
	{
		props = new Properties();
		props.putAll(p);
	}

	/**
	 * The trigger of the schedule, with the task of its id in events (taskID -> Properties);
	 * null when the task is not there, the launch type is neither once nor repeating, or a run
	 * once is past.
	 */
	public JRTrigger createTrigger(Hashtable events)
	{
		String taskID = props.getProperty("jrs.task_id");
		Properties task = taskID == null ? null : (Properties)events.get(taskID);
		if (task == null)
			return null;
		Properties p = new Properties();
		p.putAll(task);
		p.putAll(props);
		int launchType = CSUtil.parseInt(p.getProperty("jrs.launch_type"), 0);
		JRTrigger trigger = null;
		if (launchType == 1) {
			int[] t = SchdTools.getExeTime(p);
			String tz = p.getProperty("jrs.timezone");
			GregorianCalendar gc = (tz != null && tz.trim().length() > 0)
				? new GregorianCalendar(TimeZone.getTimeZone(tz)) : new GregorianCalendar();
			gc.set(t[0], t[1], t[2], t[3], t[4], t[5]);
			if (gc.getTimeInMillis() < System.currentTimeMillis())
				return null;
			JRTimeQuartzTrigger tt = new JRTimeQuartzTrigger("JR_TRG_" + taskID, "JR_DETAULT_GROUP");
			tt.init(p, new ExeTimeInfo(gc.getTimeInMillis(), tz, 0, CSUtil.parseInt(p.getProperty("jrs.ileie")) == 1));
			trigger = tt;
		}
		else if (launchType == 8) {
			JRRepeatQuartzTrigger rt = new JRRepeatQuartzTrigger("JR_TRG_" + taskID, "JR_DETAULT_GROUP");
			rt.setSchedule(p);
			trigger = rt;
		}
		else
			return null;
		trigger.setTask(p);
		trigger.setTaskID(taskID);
		trigger.setUid(p.getProperty("jrs.uid"));
		return trigger;
	}
}
