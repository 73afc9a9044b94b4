/*
 * Handles the end of a view-report task: it reports the result file to the task manager as done or
 * failed, records failures in the monitor, completes the on-demand request for tasks outside the
 * HTML pipeline, and sends the task context back. The termination callback may hand it either the
 * launcher wrapper or the task itself.
 */
package jet.server.schedule.jrtasks;

import java.io.File;

import jet.server.jrc.JRTaskManager;
import jet.server.schedule.LaunchableObj;
import jet.server.schedule.TerminationListener;

public class RunAndViewTermLsn implements TerminationListener
{
	JRTaskManager taskManager = null;
	
	public RunAndViewTermLsn (JRTaskManager taskMgr) {
		taskManager = taskMgr;
	}

	public void terminated (Object launchableObj) 
	{
		ViewRptTask viewTask = null;
		String message = null;
		boolean hasError = false;
		// A bare ViewRptTask brings no launcher message or launcher error flag; any other object
		// is ignored.
		if (launchableObj instanceof LaunchableObj) {
			LaunchableObj lo = (LaunchableObj) launchableObj;
			// The wrapped task must be a ViewRptTask or this cast throws ClassCastException.
			viewTask = (ViewRptTask)lo.getTask();
			message = lo.getMessage();
			hasError = lo.hasError();
		}
		else if (launchableObj instanceof ViewRptTask) {
			viewTask = (ViewRptTask) launchableObj;
		}
		if (viewTask != null) {
			// result type 1 means the HTML result is used
			String result = (viewTask.getResultType() == 1)?viewTask.getHtmlResult():viewTask.getResult();
			if (hasError || viewTask.hasError()) {
				// The launcher message comes first and the task's own message is appended with no
				// separator, so "A" and "B" give "AB".
				String err = message;
				String taskErr = viewTask.getErrorMsg();
				if (err == null) {
					err = taskErr;
				}
				else if (taskErr != null) {
					err += taskErr;
				}
				// The result file name without its directory is the key for completing the result.
				taskManager.completeRslt(new File(result).getName(), (err==null)?"":err);
				String operator = viewTask.getSequenceID();
				// A fixed placeholder text is sent to the monitor when neither the launcher nor
				// the task gave a message.
				String errString = err==null?"Without any error information!":err;
				taskManager.addFailedTaskToMonitor(operator, viewTask.getId(), errString);
			}
			else {
				taskManager.completeRslt(new File(result).getName(), new Boolean(true));
			}
			
			if (!viewTask.isHtmlPipeLine()) {
				String ondemandID = viewTask.getOndemandID();
				taskManager.completeOndemand(ondemandID);
				terminatedDelTemp(viewTask);
			}
			taskManager.sendTaskContext(viewTask);
			viewTask = null;
		}
	}

	public void terminatedDelTemp(ViewRptTask viewTask)
	{
		String result = viewTask.getResult();
	}
}
