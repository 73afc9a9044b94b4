package jet.server.schedule.bursting;

import java.util.Enumeration;
import java.util.Properties;

import jet.server.jrc.JRTaskManager;
import jet.server.jrc.engine.JREngineContext;
import jet.server.schedule.jrtasks.PublishRptTask;

/**
 * Makes the sub tasks of a bursting task: the one that runs and delivers the bursting groups the
 * main task's engine hands out, and the one that makes the result without bursting from the
 * settings "jrs.nonbursting$&lt;key&gt;".
 */
public class BurstingTaskUtil
{
	static final String NON_BURSTING_PREFIX = "jrs.nonbursting$";

	/**
	 * @param props the properties of the main task
	 * @param mainContext the engine context of the main task, which hands out the data
	 * @param isLocal whether the main context is of this server
	 * @param isNonBursting true for the result without bursting, false for the groups
	 */
	public static PublishRptTask createSubTask(Properties props, JRTaskManager taskManager,
		JREngineContext mainContext, boolean isLocal, boolean isNonBursting) throws Exception
	{
		Properties p = new Properties();
		for (Enumeration e = props.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			Object value = props.get(key);
			if (key instanceof String && ((String)key).startsWith(NON_BURSTING_PREFIX)) {
				if (isNonBursting)
					p.put(((String)key).substring(NON_BURSTING_PREFIX.length()), value);
			}
			else if (!isNonBursting || !p.containsKey(key))
				p.put(key, value);
		}
		p.remove("jrs.is_bursting_task");
		String mainID = props.getProperty("jrs.task_id");
		p.remove("jrs.task_id");
		if (mainID != null)
			p.setProperty("jrs.main_task_id", mainID);
		PublishRptTask task = new PublishRptTask();
		task.setJRTaskManager(taskManager);
		if (isNonBursting)
			task.setIsNonBurstingResult(true);
		else
			task.setIsSubBurstingTask(true);
		task.init(p);
		task.setMainEngine(mainContext);
		task.putValue("TC_eng_load", new long[] {0});
		task.putValue("TC_eng_export", new long[] {0});
		task.putValue("NC_rpt_formats", new Long(0));
		task.putValue("TS_tsk_submit", new Long(System.currentTimeMillis()));
		task.putValue("TS_eng_start", new Long(System.currentTimeMillis()));
		task.putValue("TC_eng_total", new Long(0));
		return task;
	}
}
