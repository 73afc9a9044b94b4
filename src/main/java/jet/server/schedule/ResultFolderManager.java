package jet.server.schedule;

import java.io.File;
import java.util.Hashtable;

/**
 * Gives each result version a folder of its own in the version folder. The versions are spread
 * over numbered sub folders ("0", "1", ...), each holding at most a given number of them, so no
 * folder grows too large.
 */
public class ResultFolderManager
{
	private String versionDir;
	private int maxPerFolder;
	/** sub folder -> Integer number of results in it */
	private Hashtable amounts = new Hashtable();

	public ResultFolderManager(String versionDir, int maxPerFolder)
	{
		this.versionDir = versionDir;
		this.maxPerFolder = maxPerFolder > 0 ? maxPerFolder : 1000;
	}

	private synchronized int amount(String sub)
	{
		Integer n = (Integer)amounts.get(sub);
		if (n == null) {
			String[] names = new File(versionDir, sub).list();
			n = new Integer(names == null ? 0 : names.length);
			amounts.put(sub, n);
		}
		return n.intValue();
	}

	/**
	 * A new folder for a result of the name given: "&lt;sub folder&gt;/&lt;name&gt;_&lt;n&gt;", created in
	 * the version folder.
	 * @return the folder, relative to the version folder with a leading separator; null when none
	 * can be made
	 */
	public synchronized String getNextResultName(String name)
	{
		if (versionDir == null)
			return null;
		for (int f = 0; f < 100000; f++) {
			String sub = String.valueOf(f);
			if (amount(sub) >= maxPerFolder)
				continue;
			for (int n = 1; n < 1000000; n++) {
				String rel = File.separator + sub + File.separator + name + "_" + n;
				File dir = new File(versionDir + rel);
				if (dir.exists())
					continue;
				if (!dir.mkdirs())
					return null;
				amounts.put(sub, new Integer(amount(sub) + 1));
				return rel;
			}
		}
		return null;
	}

	/** A result of the sub folder was deleted. */
	public synchronized void decreaseResultAmount(String sub)
	{
		String key = sub;
		if (key.startsWith(File.separator))
			key = key.substring(File.separator.length());
		Integer n = (Integer)amounts.get(key);
		if (n != null && n.intValue() > 0)
			amounts.put(key, new Integer(n.intValue() - 1));
	}
}
