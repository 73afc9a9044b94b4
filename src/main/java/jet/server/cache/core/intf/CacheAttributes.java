package jet.server.cache.core.intf;

/**
 * The settings of one cache region.
 */
public interface CacheAttributes
{
	/**
	 * CacheManagement keeps regions under this name, so two attributes with one name map to one
	 * region.
	 */
	public String getCacheName();

	/**
	 * The most elements the region keeps; 0 or less keeps none.
	 */
	public int getMaxObjects();

	/**
	 * Seconds an element may live in the region since it was put; 0 or less is no limit.
	 */
	public int getMaxLifeSeconds();

	public boolean isUseMemoryShrinker();

	/**
	 * Seconds between two runs of the shrinker that removes expired elements.
	 */
	public int getShrinkerRunTime();
}
