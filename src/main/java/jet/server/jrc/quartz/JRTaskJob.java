package jet.server.jrc.quartz;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

import jet.server.intf.jrs.ScheduleControllerService;
import jet.server.log.ServiceLogger;

/**
 * The Quartz job of a scheduled task: when its trigger fires, it tells the schedule controller
 * that the time of the task has come (a disabled trigger passes its time without a run). The
 * controller runs the task once its other conditions are met.
 */
public class JRTaskJob implements Job
{
	public void execute(JobExecutionContext context) throws JobExecutionException
	{
		if (!(context.getTrigger() instanceof JRTrigger))
			return;
		JRTrigger trigger = (JRTrigger)context.getTrigger();
		// A JRBasicTrigger never reaches the controller here. A disabled trigger lets its time
		// pass.
		if (!trigger.isEnable() || trigger instanceof JRBasicTrigger)
			return;
		ScheduleControllerService controller = QuartzEnv.getScheduleController();
		if (controller == null) {
			ServiceLogger.logError("JRTaskJob: no schedule controller for the task " + trigger.getTaskID(), 3);
			return;
		}
		try {
			controller.fireTaskTimeReady(trigger.getTaskID());
		} catch (Exception e) {
			ServiceLogger.logError(e);
			// Passed on to Quartz, so the trigger's executionComplete sees the failure.
			throw new JobExecutionException(e);
		}
	}
}
