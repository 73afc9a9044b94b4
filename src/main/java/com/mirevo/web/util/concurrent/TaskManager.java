package com.mirevo.web.util.concurrent;

import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs the web client's background tasks on one daemon thread (one manager a JVM until it is
 * destroyed).
 */
public final class TaskManager {
	private static TaskManager instance;

	/**
	 * A daemon thread does not keep the JVM alive. Every task shares this one thread, so tasks run
	 * one at a time.
	 */
	private Timer timer = new Timer("WebOS-TaskManager", true);

	private TaskManager() {
	}

	public static synchronized TaskManager getInstance() {
		if (instance == null)
			instance = new TaskManager();
		return instance;
	}

	/**
	 * Runs the task after delay ms and then every period ms. A run that fails is logged and the
	 * next one still comes.
	 */
	public void scheduleTask(final GeneralTask task, long delay, long period) {
		// Fixed delay: each run is timed from when the last one started, and late runs are not
		// caught up. The period must be positive.
		timer.schedule(new TimerTask() {
			public void run() {
				try {
					task.execute();
				} catch (Throwable e) {
					Logger.logE(new WRException(16711681, e));
				}
			}
		}, delay, period);
	}

	/**
	 * Stops every task; the next getInstance starts a new manager.
	 */
	public void destroy() {
		// A cancelled timer takes no new tasks, so this manager is dropped as the singleton.
		timer.cancel();
		synchronized (TaskManager.class) {
			if (instance == this)
				instance = null;
		}
	}
}
