package jet.server.jrc;

import jet.server.event.util.ActiveQueue;

/**
 * The queue whose thread makes the table calls put in it (TableProxy), so that writing a record
 * does not hold up the task that made it.
 */
public class TableProxyExecutorQueueFactory {

	private static ActiveQueue queue = null;

	private TableProxyExecutorQueueFactory() {
	}

	/**
	 * The queue, started on first use.
	 */
	public static synchronized ActiveQueue getQueue() {
		if (queue == null) {
			queue = new ActiveQueue(new ActiveQueue.CallBack() {
				public void method(Object obj) {
					((TableProxy) obj).invoke();
				}
			}, 1);
			queue.activate();
		}
		return queue;
	}

	/**
	 * Stops the queue; calls still waiting are dropped.
	 */
	public static synchronized void distroyQueue() {
		if (queue != null) {
			queue.distroy();
			queue = null;
		}
	}
}
