/*
 * Pairs a key and value with the name of their region and the ElementAttributesImpl that tracks
 * the element's timing. All four are set once in the constructor.
 */
package jet.server.cache.core;

import jet.server.cache.core.intf.CacheElement;

public class CacheElementImpl implements CacheElement
{
	private String cacheName;
	private ElementAttributesImpl attributes;
	private Object key;
	private Object val;

	public CacheElementImpl(String cacheName, ElementAttributesImpl attributes, Object key, Object val)
	{
		this.cacheName = cacheName;
		this.attributes = attributes;
		this.key = key;
		this.val = val;
	}

	public Object getKey()
	{
		return key;
	}

	public Object getVal()
	{
		return val;
	}

	/**
	 * Returns the held attributes object itself, so setLastAccessTimeNow on it changes the idle
	 * clock that the shrinker checks for this element.
	 */
	public ElementAttributesImpl getElementAttributes()
	{
		return attributes;
	}
}
