package com.mirevo.api.objectmanager;

import java.io.Serializable;

/**
 * The key under which a loaded catalog is registered and cached: its path, version and the
 * modification time of its file. Keys of the same catalog file state are equal.
 */
public interface CatalogKey extends Serializable {
	public String getPath();

	public int getVersionNumber();

	/**
	 * A rewritten catalog file gets a new time, and so a different key.
	 */
	public long getLastModified();
}
