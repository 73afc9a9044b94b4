package jet.server.cache.core.intf;

import jet.server.cache.core.ElementAttributesImpl;

/**
 * A value kept in a cache region under its key.
 */
public interface CacheElement
{
	public Object getKey();

	public Object getVal();

	/**
	 * This returns the concrete ElementAttributesImpl, which CacheShrinker asks for expiry and
	 * creation time.
	 */
	public ElementAttributesImpl getElementAttributes();
}
