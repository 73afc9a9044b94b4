package jet.server.util;

import java.io.File;

import jet.server.ServerEnv;
import jet.server.api.RptServer;
import jet.server.log.ServiceLogger;

/**
 * Deletes the files in the server's temp folder that have outlived the result life
 * (ServerEnv.getResultLife, in seconds); with a life of 0 or less nothing expires.
 */
public class TempFileDeleteUtil
{
	private static final String DHTML_FOLDER = "dhtml";

	/**
	 * Deletes the expired files and folders of the temp folder, the DHTML folder aside.
	 */
	public static void delExpiredFiles(RptServer server)
	{
		File temp = getTempDir(server);
		long cutoff = getCutoff();
		if (temp == null || cutoff < 0)
			return;
		File[] children = temp.listFiles();
		if (children == null)
			return;
		for (int i = 0; i < children.length; i++)
		{
			if (children[i].isDirectory() && children[i].getName().equals(DHTML_FOLDER))
				continue;
			deleteExpired(children[i], cutoff);
		}
	}

	/**
	 * Deletes the expired files of the DHTML results, in the "dhtml" folder of the temp folder,
	 * and the folders they leave empty.
	 */
	public static void delExpiredDhtmlFiles(RptServer server)
	{
		File temp = getTempDir(server);
		long cutoff = getCutoff();
		if (temp == null || cutoff < 0)
			return;
		File[] children = new File(temp, DHTML_FOLDER).listFiles();
		if (children == null)
			return;
		for (int i = 0; i < children.length; i++)
			deleteExpired(children[i], cutoff);
	}

	private static File getTempDir(RptServer server)
	{
		String dir = server.getResourceManager().getTempDir();
		return dir == null ? null : new File(dir);
	}

	/**
	 * The time before which a file is expired; -1 when nothing expires.
	 */
	private static long getCutoff()
	{
		long life = ServerEnv.getResultLife();
		return life > 0 ? System.currentTimeMillis() - life * 1000L : -1;
	}

	/**
	 * Deletes the file if it was last changed before the cutoff; a folder loses its expired
	 * content, and is deleted itself when that leaves it empty and it is expired too.
	 */
	private static void deleteExpired(File file, long cutoff)
	{
		boolean expired = file.lastModified() < cutoff;
		if (file.isDirectory())
		{
			File[] children = file.listFiles();
			if (children != null)
			{
				for (int i = 0; i < children.length; i++)
					deleteExpired(children[i], cutoff);
			}
			String[] left = file.list();
			if (expired && left != null && left.length == 0 && !file.delete())
				ServiceLogger.logDebug("TempFileDeleteUtil: cannot delete " + file, 5);
		}
		else if (expired && !file.delete())
		{
			ServiceLogger.logDebug("TempFileDeleteUtil: cannot delete " + file, 5);
		}
	}
}
