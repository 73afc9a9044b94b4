package com.mirevo.web.util.concurrent;

import com.mirevo.web.util.ID;

/**
 * A task the TaskManager runs, once or again and again; subclasses do their work in execute and
 * end it with super.execute().
 */
public class GeneralTask {
	/**
	 * Kept as given. execute runs on the manager's single timer thread, so a long run delays every
	 * other task.
	 */
	private ID id;

	public GeneralTask(ID id) {
		this.id = id;
	}

	public ID getID() {
		return id;
	}

	/**
	 * The work of one run; a plain task has none.
	 */
	public void execute() {
	}
}
