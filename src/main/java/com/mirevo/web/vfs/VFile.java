package com.mirevo.web.vfs;

import com.mirevo.web.util.FileUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A file of the web client's virtual file system: a named node that may hold other nodes and may
 * stand for a real file or folder on this machine.
 */
public class VFile {
	private String name;
	private File realFile;
	/**
	 * Children by name, in the order they were added. Every access locks this map.
	 */
	private LinkedHashMap children = new LinkedHashMap();

	/**
	 * @param realFile the real file or folder the node stands for, or null
	 */
	public VFile(String name, File realFile) {
		this.name = name;
		this.realFile = realFile;
	}

	public String getName() {
		return name;
	}

	public File getRealFile() {
		return realFile;
	}

	/**
	 * The child of that name, or null.
	 */
	public VFile getFile(String name) {
		synchronized (children) {
			return (VFile) children.get(name);
		}
	}

	/**
	 * Adds the child, in the place of one of the same name.
	 */
	public void addFile(VFile file) {
		synchronized (children) {
			// A child of the same name is replaced without being destroyed. The new one takes the
			// old one's place in the order.
			children.put(file.getName(), file);
		}
	}

	/**
	 * Takes the child of that name out and returns it (null when there is none); the caller
	 * destroys it.
	 */
	public VFile delete(String name) {
		synchronized (children) {
			// Only unlinks the child; its real file stays until the caller destroys it.
			return (VFile) children.remove(name);
		}
	}

	/**
	 * The children whose names the filter accepts (all for a null filter), in the order they were
	 * added.
	 */
	public List listFiles(FilenameFilter filter) {
		List list = new ArrayList();
		synchronized (children) {
			for (Iterator it = children.values().iterator(); it.hasNext();) {
				VFile file = (VFile) it.next();
				// The filter gets this node's real file as the folder, which is null for a node
				// that has none.
				if (filter == null || filter.accept(realFile, file.getName()))
					list.add(file);
			}
		}
		// A copy, so later changes to the children do not show in it.
		return list;
	}

	/**
	 * Destroys the children, then deletes the real file or folder.
	 */
	public void destroy() {
		List list;
		synchronized (children) {
			// Copied and cleared under the lock, then destroyed outside it, so a child's destroy
			// never runs while the parent's lock is held.
			list = new ArrayList(children.values());
			children.clear();
		}
		for (Iterator it = list.iterator(); it.hasNext();)
			((VFile) it.next()).destroy();
		// Children go first, so their own clean-up runs before the folder that holds them is
		// deleted.
		if (realFile != null)
			FileUtil.deleteFile(realFile);
	}
}
