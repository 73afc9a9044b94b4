/*
 * Adds to Cache the calls a memory region needs: setup from CacheAttributes, its element count and
 * name, and reading or replacing its attributes.
 */
package jet.server.cache.core.memory.intf;

import jet.server.cache.core.intf.Cache;
import jet.server.cache.core.intf.CacheAttributes;

/**
 * A cache region held in memory.
 */
public interface MemoryCache extends Cache
{
	public void initialize(CacheAttributes cAttributes);

	public int getSize();

	public String getCacheName();

	public CacheAttributes getCacheAttributes();

	public void setCacheAttributes(CacheAttributes cAttr);
}
