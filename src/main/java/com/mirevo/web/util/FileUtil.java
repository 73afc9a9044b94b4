package com.mirevo.web.util;

import java.io.File;

/**
 * File and path helpers of the web client.
 */
public final class FileUtil {

	private FileUtil() {
	}

	/**
	 * The folder part of a "/"-separated path: "/a/b/c.jsp" gives "/a/b", "c.jsp" gives "".
	 * Null gives null.
	 */
	public static String getFilePath(String path) {
		if (path == null)
			return null;
		int idx = path.lastIndexOf('/');
		// Only the last '/' counts, so a trailing one is just dropped: "/a/" gives "/a".
		return idx < 0 ? "" : path.substring(0, idx);
	}

	/**
	 * Deletes a file, or a folder with all it holds.
	 */
	public static boolean deleteFile(File file) {
		if (file == null || !file.exists())
			return false;
		// listFiles gives null for a plain file, which ends the recursion.
		File[] children = file.listFiles();
		if (children != null) {
			for (int i = 0; i < children.length; i++)
				deleteFile(children[i]);
		}
		// A folder deletes only once it is empty, so its children go first. False when the file
		// stayed.
		return file.delete();
	}
}
