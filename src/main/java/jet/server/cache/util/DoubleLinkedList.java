package jet.server.cache.util;

/**
 * A list of MemoryListElement nodes, linked both ways, for the LRU order of a memory cache: the
 * first is the newest, the last the one to evict.
 */
public class DoubleLinkedList
{
	private MemoryListElement first;
	private MemoryListElement last;

	public synchronized void addFirst(MemoryListElement me)
	{
		// Both links are set again because the node may still carry links from an earlier list
		// position.
		me.prev = null;
		me.next = first;
		if (first != null)
			first.prev = me;
		first = me;
		if (last == null)
			last = me;
	}

	public synchronized Object getFirst()
	{
		return first;
	}

	public synchronized Object getLast()
	{
		return last;
	}

	/**
	 * Unlinks the node; a node that is not in the list is left alone and false is returned.
	 */
	public synchronized boolean remove(Object o)
	{
		MemoryListElement me = (MemoryListElement) o;
		// A node off the list has both links null. So does the single node of a one-node list,
		// which is why first is compared as well.
		if (me == null || (me.prev == null && me.next == null && first != me))
			return false;
		if (me.prev != null)
			me.prev.next = me.next;
		else
			first = me.next;
		if (me.next != null)
			me.next.prev = me.prev;
		else
			last = me.prev;
		me.prev = null;
		me.next = null;
		return true;
	}

	public synchronized Object removeLast()
	{
		// On an empty list this removes nothing and returns null.
		MemoryListElement me = last;
		if (me != null)
			remove(me);
		return me;
	}

	/**
	 * Moves a node of the list to the front.
	 */
	public synchronized void makeFirst(MemoryListElement me)
	{
		// The first node stays where it is, and a node that is not in the list is not added by
		// this call.
		if (me == first || !remove(me))
			return;
		addFirst(me);
	}
}
