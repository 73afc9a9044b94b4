package jet.webreport.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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
		File to = new File(target);
		if (to.getParentFile() != null)
			to.getParentFile().mkdirs();
		InputStream in = new FileInputStream(source);
		try
		{
			OutputStream out = new FileOutputStream(to);
			try
			{
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0)
					out.write(buf, 0, n);
			}
			finally
			{
				out.close();
			}
		}
		finally
		{
			in.close();
		}
	}
}
