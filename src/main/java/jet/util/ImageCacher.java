package jet.util;

import java.io.File;

/**
 * The engine's cache of the images catalogs use. An image is known by its catalog and its name;
 * its file sits in the catalog's folder.
 */
public interface ImageCacher {
	public void setEnableStatus(boolean enabled);

	/** Caches every image appended, whatever its size. */
	public void setCacheAll();

	/** The most bytes the cache holds; the least recently used unlocked images go first. */
	public void setCacheSize(long bytes);

	public void appendAnImage(File catalog, File image);

	public void removeAnImage(File catalog, String name);

	public void removeAllImages();

	public File[] getCachedImages();

	/** The catalog of a cached image, or null. */
	public File getImageBelongedCatalog(File image);

	/** Keeps an image in the cache whatever its size; false when it is not cached. */
	public boolean lockAnImage(File catalog, String name);

	public boolean unlockAnImage(File catalog, String name);

	public boolean isLockedImage(File catalog, String name);

	/** The bytes the cached images take. */
	public long getUsedCacheSize();

	/** The bytes of a cached image, or -1 when it is not cached. */
	public long getAnImageSize(File catalog, String name);
}
