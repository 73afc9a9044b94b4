package com.mirevo.api.objectmanager;

/**
 * Loads and caches the objects of resources (catalogs, report sets).
 */
public interface ObjectManager {
	/**
	 * Fills the wrapper with its object, loaded or from the cache, and returns it.
	 */
	public ResourceWrapper get(ResourceWrapper wrapper);
}
