package jet.server.schedule.jrtasks;

import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;

import jet.cs.CSMail;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.TaskListener;
import jet.server.jrc.JRTaskManager;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;
import jet.server.schedule.CustomTask;
import jet.server.schedule.JRServerInfo;
import jet.server.schedule.SchdTools;

/**
 * A task the task manager runs: it is made from its properties (init), runs in a thread of the
 * task manager (run), and keeps its id, its values and figures, its errors and its status. After
 * a run it may mail its owner how it went ("jrs.success_notify", "jrs.fail_notify").
 */
public abstract class JRTask implements CustomTask, Runnable
{
	/** How many reports may run at once, 0 for no limit: the server's "performance.max.reports". */
	private static int maxReports = 0;

	private String id = null;
	protected Properties props = new Properties();
	private Hashtable context = new Hashtable();
	private StringBuffer errors = null;
	private Throwable throwable = null;
	private String status = "Submitted";
	private JRTaskManager taskManager = null;
	private JRServerInfo serverInfo = null;
	private TaskListener taskListener = null;
	private boolean handledDuration = false;
	private boolean successNotify = false;
	private boolean failNotify = false;
	/**
	 * Set by stopExec from another thread and read by the thread that runs the task, hence
	 * volatile.
	 */
	protected volatile boolean stopped = false;

	public static int getMaxReports()
	{
		return maxReports;
	}

	/** Reads the limit of concurrent reports from the server settings. */
	public static void updateMaxReports()
	{
		// A negative setting becomes 0, which means no limit.
		maxReports = Math.max(0, ServerEnv.getMaxReports());
	}

	/**
	 * Takes the task's properties. The id is that of the schedule ("jrs.task_id") when the task
	 * runs for one, a new one else.
	 */
	public void init(Properties p) throws Exception
	{
		// A null p becomes empty properties, so props is never null for getOwner, getRunTaskId or
		// the subclasses.
		props = p == null ? new Properties() : p;
		String taskID = props.getProperty("jrs.task_id");
		// The id is set only once: a task that already got an id from setId or getId keeps it,
		// even when "jrs.task_id" names another one.
		if (id == null)
			id = (taskID != null && taskID.trim().length() > 0) ? taskID : SchdTools.getIdBase();
		successNotify = CSUtil.getBoolean(props.getProperty("jrs.success_notify"), false);
		failNotify = CSUtil.getBoolean(props.getProperty("jrs.fail_notify"), false);
	}

	public String getId()
	{
		// getId called before init hands out a new id and keeps it, and init then keeps that id.
		if (id == null)
			id = SchdTools.getIdBase();
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	/** The id of the schedule the task runs for, its own id when it runs on demand. */
	public String getRunTaskId()
	{
		String taskID = props.getProperty("jrs.task_id");
		// A "jrs.task_id" of only blanks counts as absent.
		return (taskID != null && taskID.trim().length() > 0) ? taskID : getId();
	}

	public Properties getProperties()
	{
		return props;
	}

	public Object getValue(String key)
	{
		return key == null ? null : context.get(key);
	}

	public void putValue(String key, Object value)
	{
		// Hashtable takes no null keys or values, so a null key is ignored and a null value
		// removes the key.
		if (key == null)
			return;
		if (value == null)
			context.remove(key);
		else
			context.put(key, value);
	}

	public Hashtable getTaskContext()
	{
		return context;
	}

	public synchronized void appendError(String msg)
	{
		// Errors are joined by newlines: "a" then "b" reads "a\nb". A null msg is kept as the text
		// "null".
		if (errors == null)
			errors = new StringBuffer();
		else
			errors.append("\n");
		errors.append(msg == null ? "null" : msg);
	}

	/** Forgets the errors of the task (a bursting group starts clean). */
	public synchronized void removeError()
	{
		errors = null;
	}

	public synchronized boolean hasError()
	{
		return errors != null;
	}

	public synchronized String getErrorMsg()
	{
		return errors == null ? null : errors.toString();
	}

	/** Keeps what stopped the task; its message becomes an error. */
	public void setThrowable(Throwable t)
	{
		throwable = t;
		// A throwable without a message is kept as its stack trace, so hasError still turns true.
		if (t != null)
			appendError(t.getMessage() == null ? SchdTools.getStackTraceString(t) : t.getMessage());
	}

	public Throwable getThrowable()
	{
		return throwable;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public void setJRTaskManager(JRTaskManager taskManager)
	{
		this.taskManager = taskManager;
	}

	public JRTaskManager getJRTaskManager()
	{
		return taskManager;
	}

	public void setServerInfo(JRServerInfo serverInfo)
	{
		this.serverInfo = serverInfo;
	}

	public JRServerInfo getServerInfo()
	{
		return serverInfo;
	}

	public void setTaskListener(TaskListener taskListener)
	{
		this.taskListener = taskListener;
	}

	public TaskListener getTaskListener()
	{
		return taskListener;
	}

	public boolean hasHandledDuration()
	{
		return handledDuration;
	}

	/** Marks that the duration of the task has passed and was dealt with (cancel, notice). */
	public void setHandledDuration(boolean handledDuration)
	{
		this.handledDuration = handledDuration;
	}

	public boolean getSuccessNotify()
	{
		return successNotify;
	}

	public boolean getFailNotify()
	{
		return failNotify;
	}

	public boolean isStopped()
	{
		return stopped;
	}

	public void stopExec()
	{
		stopExec(false);
	}

	public void stopExec(boolean needUnEx)
	{
		// Only the flag and the status change here; the run ends when its own code next reads
		// stopped.
		stopped = true;
		setStatus("Stopped");
	}

	/** The owner of the task, who gets its notices. */
	public String getOwner()
	{
		return props.getProperty("jrs.uid");
	}

	/**
	 * Mails the owner of the task how its run went.
	 * @return a text to add to the reason of the run when the mail could not be sent, else null
	 */
	public String execNotification(boolean status, String reason, String taskID, String catalog, String report,
		Date time, String dataSource, int queryType, String queryName)
	{
		String to = null;
		try {
			to = UserDataToolkit.getMailList().getMailAddress(ServerEnv.getActiveRealm(), getOwner());
		} catch (Exception e) {
			// A failed address lookup leaves to null, so it ends as the "no mail address" text.
			ServiceLogger.logError(e, 3);
		}
		// Problems come back as text, never as an exception, so the caller can add them to the
		// reason of the run.
		if (to == null || to.trim().length() == 0)
			return "No mail address to notify " + getOwner() + " of the task " + taskID + ".";
		StringBuffer text = new StringBuffer();
		text.append("Task ID: ").append(taskID);
		if (report != null)
			text.append("\nReport: ").append(report);
		if (catalog != null)
			text.append("\nCatalog: ").append(catalog);
		if (dataSource != null)
			text.append("\nData Source: ").append(dataSource).append("\nQuery: ").append(queryName)
				.append(" (type ").append(queryType).append(")");
		text.append("\nTime: ").append(time);
		text.append("\nStatus: ").append(status ? "Succeeded" : "Failed");
		if (reason != null && reason.trim().length() > 0)
			text.append("\nReason: ").append(reason);
		try {
			SchdTools.sendMail(null, to, null, null, "Task " + taskID + (status ? " succeeded" : " failed"),
				text.toString(), false, null);
		} catch (Exception e) {
			ServiceLogger.logError(e, 3);
			return "The notice of the task " + taskID + " was not mailed: " + e.getMessage();
		}
		return null;
	}

	/** Mails the notice that the task is running longer than its duration. */
	public void execTimeoutNotification(CSMail mail)
	{
		try {
			SchdTools.sendMail(null, mail.getTo(), mail.getCc(), mail.getBcc(), mail.getSubject(), mail.getContent(),
				mail.isHtml(), null);
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}

	public String toString()
	{
		return getClass().getName() + "[" + id + "]";
	}
}
