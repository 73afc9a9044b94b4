package jet.server.util;

import java.util.LinkedList;

/**
 * A first-in first-out queue that threads may share.
 */
public class Queue
{
	private LinkedList items = new LinkedList();

	public synchronized void put(Object o)
	{
		items.addLast(o);
	}

	/**
	 * Takes the oldest object out of the queue; null when the queue is empty.
	 */
	public synchronized Object pull()
	{
		return items.isEmpty() ? null : items.removeFirst();
	}

	public synchronized int size()
	{
		return items.size();
	}
}
