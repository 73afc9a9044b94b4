package jet.server.schedule;

import java.io.File;

/**
 * The schedule files a realm kept before its schedules moved into the job store: "realm.sch"
 * (and "realm.tsk", "realm_int.tsk"), then "realm1.sch", "realm2.sch"... for the next files.
 */
public class AccessSchedule
{
	private static boolean restart = false;

	private String path;

	/**
	 * @param path the realm folder and file name without extension, as "realms/r/r"
	 */
	public AccessSchedule(String path)
	{
		this.path = path;
	}

	/** How many files of schedules the realm has. */
	public int loadSum()
	{
		int count = 0;
		while (exists(count))
			count++;
		return count;
	}

	private boolean exists(int i)
	{
		String p = i == 0 ? path : path + i;
		return new File(p + ".sch").exists() || new File(p + ".tsk").exists() || new File(p + "_int.tsk").exists();
	}

	/** Marks that the scheduling service has stopped and loads the schedules again when started. */
	public static synchronized void setRestart()
	{
		restart = true;
	}
}
