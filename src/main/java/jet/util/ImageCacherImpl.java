/*
 * Holds whole image files in memory, keyed by absolute file path, in an access-ordered
 * LinkedHashMap whose iteration runs from least to most recently used. Every public method is
 * synchronized, and the byte total used moves with each put and remove. shrink drops unlocked
 * entries from the old end until used fits cacheSize, unless cacheAll is set.
 */
package jet.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the bytes of catalog images in memory, up to a size, dropping the least recently used
 * unlocked images first.
 */
public class ImageCacherImpl implements ImageCacher {
	private static class Entry {
		File catalog;
		byte[] bytes;
		boolean locked;
	}

	/** Images by the path of their file, least recently used first. */
	private LinkedHashMap images = new LinkedHashMap(16, 0.75f, true);
	private boolean enabled = true;
	private boolean cacheAll = false;
	/**
	 * The default limit is 10 MiB, which is 10,485,760 bytes.
	 */
	private long cacheSize = 10 * 1024 * 1024;
	private long used = 0;

	/**
	 * Resolves the name against the folder of the catalog file: catalog /r/a.cat and name x.gif
	 * give /r/x.gif. This matches appendAnImage's key when the image file sits in that folder.
	 */
	private static String key(File catalog, String name) {
		File dir = catalog.getParentFile();
		return new File(dir, name).getAbsolutePath();
	}

	public synchronized void setEnableStatus(boolean enabled) {
		this.enabled = enabled;
		if (!enabled)
			removeAllImages();
	}

	public synchronized void setCacheAll() {
		cacheAll = true;
	}

	public synchronized void setCacheSize(long bytes) {
		cacheAll = false;
		cacheSize = bytes;
		shrink();
	}

	public synchronized void appendAnImage(File catalog, File image) {
		if (!enabled || !image.isFile())
			return;
		Entry e = new Entry();
		e.catalog = catalog;
		try {
			e.bytes = Files.readAllBytes(image.toPath());
		} catch (IOException ex) {
			return;
		}
		// Re-adding a file replaces its entry; the old size comes off used and its lock carries
		// over.
		Entry old = (Entry) images.put(image.getAbsolutePath(), e);
		if (old != null) {
			used -= old.bytes.length;
			e.locked = old.locked;
		}
		used += e.bytes.length;
		shrink();
	}

	private void shrink() {
		if (cacheAll)
			return;
		// Stops once used fits. Locked entries are skipped, so used can stay above cacheSize when
		// the locked bytes exceed it.
		for (Iterator it = images.values().iterator(); it.hasNext() && used > cacheSize;) {
			Entry e = (Entry) it.next();
			if (!e.locked) {
				used -= e.bytes.length;
				it.remove();
			}
		}
	}

	public synchronized void removeAnImage(File catalog, String name) {
		Entry e = (Entry) images.remove(key(catalog, name));
		if (e != null)
			used -= e.bytes.length;
	}

	public synchronized void removeAllImages() {
		images.clear();
		used = 0;
	}

	public synchronized File[] getCachedImages() {
		File[] files = new File[images.size()];
		int i = 0;
		for (Iterator it = images.keySet().iterator(); it.hasNext();)
			files[i++] = new File((String) it.next());
		return files;
	}

	public synchronized File getImageBelongedCatalog(File image) {
		Entry e = (Entry) peek(image.getAbsolutePath());
		return e == null ? null : e.catalog;
	}

	/** Looks an image up without making it the most recently used. */
	private Object peek(String key) {
		// Uses a linear scan because get on an access-ordered map would move the entry to the end
		// and change the eviction order.
		for (Iterator it = images.entrySet().iterator(); it.hasNext();) {
			Map.Entry me = (Map.Entry) it.next();
			if (me.getKey().equals(key))
				return me.getValue();
		}
		return null;
	}

	private boolean setLocked(File catalog, String name, boolean locked) {
		Entry e = (Entry) peek(key(catalog, name));
		if (e == null)
			return false;
		e.locked = locked;
		// Unlocking makes the entry evictable, so the limit is applied again.
		if (!locked)
			shrink();
		return true;
	}

	public synchronized boolean lockAnImage(File catalog, String name) {
		return setLocked(catalog, name, true);
	}

	public synchronized boolean unlockAnImage(File catalog, String name) {
		return setLocked(catalog, name, false);
	}

	public synchronized boolean isLockedImage(File catalog, String name) {
		Entry e = (Entry) peek(key(catalog, name));
		return e != null && e.locked;
	}

	public synchronized long getUsedCacheSize() {
		return used;
	}

	public synchronized long getAnImageSize(File catalog, String name) {
		Entry e = (Entry) peek(key(catalog, name));
		return e == null ? -1 : e.bytes.length;
	}
}
