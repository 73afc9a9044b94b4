package jet.server.schedule.jrtasks;

import java.io.File;
import java.util.Vector;

/**
 * Runs a report to try it (how long it takes): as a view task, but the files it writes are
 * deleted after the run.
 */
public class ViewTestRptTask extends ViewRptTask
{
	private long elapsed = 0;

	public void runReport() throws Exception
	{
		long start = System.currentTimeMillis();
		try {
			super.runReport();
		} finally {
			// In finally, so the time is kept and the result files are removed even when the run
			// fails or the server refuses it.
			elapsed = System.currentTimeMillis() - start;
			Vector files = runningRptSheets.getResultFiles();
			for (int i = 0; i < files.size(); i++)
				new File(String.valueOf(files.elementAt(i))).delete();
		}
	}

	/** The milliseconds the run took. */
	public long getRunTime()
	{
		return elapsed;
	}
}
