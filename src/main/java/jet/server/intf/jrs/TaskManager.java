package jet.server.intf.jrs;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jet.cs.TaskIntf;
import jet.server.api.ExportedFileList;
import jet.server.api.RptServerException;
import jet.server.api.TooManyReportsException;
import jet.server.schedule.Launchable;
import jet.server.schedule.TerminationListener;

/**
 * Runs reports and tasks on demand, exports results, and keeps the tasks that are running.
 */
public interface TaskManager extends TerminationListener
{
	/**
	 * Runs a task of the properties ("jrs.task_class" and its settings).
	 * @return the id of the task
	 */
	public String runTask(String uid, Properties properties) throws Exception;

	/**
	 * Runs a report and waits for it.
	 * @return the name of the result file
	 */
	public String runReport(String uid, String catalog, String report, Properties props)
		throws TooManyReportsException, Throwable;

	/** Starts a report and returns the name of its result file at once. */
	public String runReportNotWaitResult(String uid, String catalog, String report, Properties props)
		throws RptServerException, TooManyReportsException;

	/**
	 * Runs a report, waiting no longer than timeout milliseconds (and "jrs.task_duration"
	 * minutes when durations are on).
	 */
	public String runReportWithTimeouts(String uid, String catalog, String report, Properties props, long timeout)
		throws RptServerException, TooManyReportsException, Throwable;

	/**
	 * Runs a report to try it.
	 * @return the milliseconds it took
	 */
	public long runTestReport(Properties props) throws Exception;

	/**
	 * Returns a single String for one format; exportResult below returns an ExportedFileList
	 * instead.
	 */
	public String exportResultToOneFormat(String uid, String result, Properties props) throws RptServerException;

	public ExportedFileList exportResult(String uid, String result, Properties props) throws RptServerException;

	/**
	 * Asks without waiting. waitTempResultReady blocks until the result is ready and can be
	 * interrupted.
	 */
	public boolean isTempResultReady(String rstName);

	/**
	 * Waits until the result is ready.
	 * @return the error of the run, null when there was none
	 */
	public String waitTempResultReady(String rstName) throws InterruptedException;

	/** The records (JRActiveTaskRecord) of the tasks running now. */
	public Vector getActiveTasks();

	/** The launched objects of the tasks running now. */
	public Enumeration getAll();

	public TaskIntf getTask(String taskID);

	/**
	 * Takes the launched object itself, as getAll enumerates them, not a task id.
	 */
	public boolean cancelTask(Launchable launchable, boolean needUnEx);

	/**
	 * Stops a running task found by its id.
	 */
	public boolean stopActiveTask(String id);

	/**
	 * The task id comes first and the user second, the reverse of the ScheduleTaskManager and
	 * SchedulingService forms.
	 */
	public boolean stopActiveTaskByUser(String id, String uid);

	/** The statistics of the tasks run (see TaskStatisticRecorder). */
	public Vector getAllTaskStatistics();
}
