package jet.server.cache.util;

import jet.server.cache.core.intf.CacheElement;

/**
 * A cache element as a node of a DoubleLinkedList.
 */
public class MemoryListElement
{
	/**
	 * The links are package-private and set by DoubleLinkedList. Both are null after the node is
	 * removed.
	 */
	MemoryListElement prev;
	MemoryListElement next;
	private CacheElement ce;

	public MemoryListElement(CacheElement ce)
	{
		this.ce = ce;
	}

	public CacheElement getCacheElement()
	{
		return ce;
	}
}
