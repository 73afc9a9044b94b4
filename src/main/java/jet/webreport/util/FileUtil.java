package jet.webreport.util;

import java.io.File;
import java.io.IOException;

import jet.server.schedule.SchdTools;

/**
 * Path and file helpers of the web report service. Paths may use '/' or the platform separator.
 */
public final class FileUtil
{
	private FileUtil()
	{
	}

	private static int lastSeparator(String path)
	{
		// Whichever separator comes last counts; -1 when there is none, so the whole path is then
		// the name.
		return Math.max(path.lastIndexOf('/'), path.lastIndexOf(File.separatorChar));
	}

	/**
	 * The folder part of a path with its trailing separator: "/a/b/c.cls" gives "/a/b/", "c.cls"
	 * gives "".
	 */
	public static String getFilePath(String path)
	{
		if (path == null)
			return null;
		// The +1 keeps the separator; with none, -1 + 1 = 0 gives no folder part.
		return path.substring(0, lastSeparator(path) + 1);
	}

	/**
	 * The name part of a path: "/a/b/c.cls" gives "c.cls".
	 */
	public static String getFileName(String path)
	{
		if (path == null)
			return null;
		return path.substring(lastSeparator(path) + 1);
	}

	/**
	 * Copies the file source to target, making target's folder when it is missing.
	 */
	public static void copyFile(String source, String target) throws IOException
	{
		SchdTools.copyFile2(new File(source), new File(target), true);
	}
}
