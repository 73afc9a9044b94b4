package jet.server.schedule;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

import org.quartz.Scheduler;
import org.quartz.Trigger;

import jet.server.intf.jrs.ScheduleControllerService;
import jet.server.jrc.quartz.JRBasicTrigger;
import jet.server.jrc.quartz.JRSchedulingServiceQuartzImpl;
import jet.server.jrc.quartz.JRTrigger;
import jet.server.log.ServiceLogger;

/**
 * Keeps the scheduled tasks of the server and runs them when their conditions are met: the time
 * of the trigger (told by JRTaskJob when Quartz fires it) and the named triggers of
 * "jrs.triggers", joined by "jrs.triggers.logic": "OR" runs on any of them, "AND" on all of
 * them, "ONLY" on all the named triggers (the time is not one). A task whose trigger fires no
 * more is removed after its run. Tasks to run are queued and run by the controller's thread.
 */
public class ScheduleController implements ScheduleControllerService, Runnable
{
	private static ScheduleController instance = null;

	private JRSchedulingServiceQuartzImpl schedulingService;
	private Scheduler scheduler;

	/** taskID -> ScheduledTask, in the order they were added. */
	private Map tasks = new java.util.LinkedHashMap();

	private LinkedList toFire = new LinkedList();
	private Thread thread = null;
	private boolean stopped = false;
	private boolean causedByClusterMapSync = false;

	public ScheduleController(JRSchedulingServiceQuartzImpl schedulingService, Scheduler scheduler)
	{
		this.schedulingService = schedulingService;
		this.scheduler = scheduler;
		instance = this;
	}

	/** The controller made last. */
	public static ScheduleController getInstance()
	{
		return instance;
	}

	public synchronized void start()
	{
		stopped = false;
		if (thread == null) {
			thread = new Thread(this, "ScheduleController");
			thread.setDaemon(true);
			thread.start();
		}
	}

	public void stop()
	{
		Thread t;
		synchronized (this) {
			stopped = true;
			t = thread;
			thread = null;
		}
		synchronized (toFire) {
			toFire.notifyAll();
		}
		if (t != null && t != Thread.currentThread()) {
			try {
				t.join(3000L);
			} catch (InterruptedException e) {
				ServiceLogger.logError(e, 3);
			}
		}
	}

	public void finalize() throws Throwable
	{
		stop();
		synchronized (this) {
			tasks.clear();
		}
	}

	public synchronized void addTask(ScheduledTask task)
	{
		if (task != null && task.getJRTrigger() != null)
			tasks.put(task.getJRTrigger().getTaskID(), task);
	}

	public synchronized void delTask(ScheduledTask task)
	{
		if (task != null && task.getJRTrigger() != null)
			tasks.remove(task.getJRTrigger().getTaskID());
	}

	public synchronized ScheduledTask getTask(String taskID)
	{
		return taskID == null ? null : (ScheduledTask)tasks.get(taskID);
	}

	public synchronized Vector getAllTasks()
	{
		return new Vector(tasks.values());
	}

	/**
	 * Marks that the next changes come from the cluster map of another server, which must not be
	 * sent back to it.
	 * @return the value it had
	 */
	public synchronized boolean setCausedByClusterMapSync(boolean b)
	{
		boolean old = causedByClusterMapSync;
		causedByClusterMapSync = b;
		return old;
	}

	/** The time of the task's trigger has come. */
	public void fireTaskTimeReady(String taskID)
	{
		ScheduledTask task = getTask(taskID);
		if (task == null) {
			ServiceLogger.logDebug("ScheduleController: no scheduled task " + taskID, 6);
			schedulingService.addTaskToRefire(taskID);
			return;
		}
		refreshTrigger(task);
		setFlag(task, ScheduledTaskImpl.TIME_FLAG);
	}

	/** Runs the task now, whatever its conditions (a late run of a missed time). */
	public void addTaskToFire(String taskID)
	{
		synchronized (toFire) {
			toFire.add(taskID);
			toFire.notifyAll();
		}
	}

	/** The named trigger has come: each task waiting on it takes it (see setFlag). */
	public void fireTrigger(String name)
	{
		Vector all = getAllTasks();
		for (int i = 0; i < all.size(); i++) {
			ScheduledTask task = (ScheduledTask)all.elementAt(i);
			if (task.getFlags().containsKey(name))
				setFlag(task, name);
		}
	}

	private void setFlag(ScheduledTask task, String flag)
	{
		boolean ready;
		HashMap flags;
		synchronized (task) {
			flags = task.getFlags();
			flags.put(flag, Boolean.TRUE);
			ready = isReady(task);
			if (ready) {
				for (Iterator it = flags.keySet().iterator(); it.hasNext();)
					flags.put(it.next(), Boolean.FALSE);
			}
		}
		if (flags.size() > 1 && schedulingService.getFlagsMap() != null)
			schedulingService.getFlagsMap().put(task.getJRTrigger().getTaskID(), new HashMap(flags));
		if (ready)
			addTaskToFire(task.getJRTrigger().getTaskID());
	}

	/** Whether the conditions of the task are met, by its trigger logic. */
	static boolean isReady(ScheduledTask task)
	{
		HashMap flags = task.getFlags();
		String logic = task.getJRTrigger().getTask().getProperty("jrs.triggers.logic", "OR");
		boolean onlyTriggers = "ONLY".equalsIgnoreCase(logic) || task.getJRTrigger() instanceof JRBasicTrigger;
		boolean any = false;
		boolean all = true;
		int named = 0;
		for (Iterator it = flags.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry)it.next();
			if (onlyTriggers && ScheduledTaskImpl.TIME_FLAG.equals(e.getKey()))
				continue;
			if (!ScheduledTaskImpl.TIME_FLAG.equals(e.getKey()))
				named++;
			boolean set = Boolean.TRUE.equals(e.getValue());
			any |= set;
			all &= set;
		}
		if (onlyTriggers)
			return named > 0 && all;
		if ("AND".equalsIgnoreCase(logic))
			return all;
		return any;
	}

	/** Takes the trigger as the job store keeps it now (its run times have moved on). */
	private void refreshTrigger(ScheduledTask task)
	{
		JRTrigger trigger = task.getJRTrigger();
		try {
			Trigger stored = scheduler.getTrigger(trigger.getName(), trigger.getGroup());
			if (stored instanceof JRTrigger) {
				synchronized (task) {
					task.setJRTrigger((JRTrigger)stored);
				}
			}
		} catch (Exception e) {
			ServiceLogger.logError(e, 3);
		}
	}

	/** Runs one task, then removes it when its trigger fires no more. */
	void fire(String taskID)
	{
		ScheduledTask task = getTask(taskID);
		if (task == null)
			return;
		JRTrigger trigger = task.getJRTrigger();
		if (!trigger.isEnable())
			return;
		ServiceLogger.logDebug("ScheduleController: run the scheduled task " + taskID, 6);
		trigger.setLastExeTime(System.currentTimeMillis());
		schedulingService.runTask(SchdTools.toProperties(trigger));
		if (!(trigger instanceof JRBasicTrigger)
			&& (trigger.getNextFireTime() == null || trigger.getNextFireTime().getTime() <= System.currentTimeMillis()))
			schedulingService.addTaskToRemove(taskID);
		else if (schedulingService.getJRTriggersMap() != null)
			schedulingService.getJRTriggersMap().put(taskID, trigger);
	}

	public void run()
	{
		while (true) {
			String taskID = null;
			synchronized (toFire) {
				while (toFire.isEmpty()) {
					synchronized (this) {
						if (stopped)
							return;
					}
					try {
						toFire.wait(1000);
					} catch (InterruptedException e) {
						return;
					}
				}
				taskID = (String)toFire.removeFirst();
			}
			try {
				fire(taskID);
			} catch (Throwable t) {
				ServiceLogger.logError(t);
			}
		}
	}
}
