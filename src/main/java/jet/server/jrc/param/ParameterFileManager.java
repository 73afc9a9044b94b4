package jet.server.jrc.param;

import java.io.File;
import java.util.Vector;

import jet.server.api.RptServerException;
import jet.server.api.http.HttpUtil;
import jet.server.jrserver.JRRptServer;
import jet.server.log.ServiceLogger;

/**
 * Deletes the parameter files (".param", ".dparam") of the history folder that nothing uses:
 * each registered voter (the scheduling service for its scheduled tasks) may veto.
 */
public class ParameterFileManager
{
	private static ParameterFileManager instance = null;

	private Vector voters = new Vector();
	private String histDir = null;
	private boolean shareMemoryNode = false;

	private ParameterFileManager()
	{
	}

	public static synchronized ParameterFileManager getInstance()
	{
		if (instance == null)
			instance = new ParameterFileManager();
		return instance;
	}

	/** The manager, with the scheduling service of the server as a voter. */
	public static synchronized ParameterFileManager getInstance(JRRptServer server)
	{
		ParameterFileManager m = getInstance();
		if (server != null) {
			if (server.getResourceManager() != null)
				m.histDir = server.getResourceManager().getHistDir();
			if (server.getSchedulingService() != null) {
				boolean found = false;
				for (int i = 0; i < m.voters.size(); i++) {
					// Every voter already registered for scheduling gets the current service. A
					// new one is added only when none exists, so repeated calls register it once.
					if (m.voters.elementAt(i) instanceof ScheduleVotor) {
						((ScheduleVotor)m.voters.elementAt(i)).setSchedulingService(server.getSchedulingService());
						found = true;
					}
				}
				if (!found)
					m.addVoter(new ScheduleVotor(server.getSchedulingService()));
			}
		}
		return m;
	}

	public synchronized void addVoter(DeleteDecisionVoter voter)
	{
		// A voter already in the list (by equals) is not added again.
		if (voter != null && !voters.contains(voter))
			voters.addElement(voter);
	}

	/** This server now keeps the shared data of the cluster: it deletes the files from now on. */
	public void promoteToShareMemoryNode()
	{
		shareMemoryNode = true;
	}

	public boolean isShareMemoryNode()
	{
		return shareMemoryNode;
	}

	private boolean vetoed(String name, boolean force)
	{
		Vector v;
		synchronized (this) {
			// Voters are asked on a copy made outside the lock. A voter added during a vote does
			// not disturb the loop, and a slow voter does not block addVoter.
			v = (Vector)voters.clone();
		}
		for (int i = 0; i < v.size(); i++) {
			try {
				// The first veto ends the vote, and later voters are not asked.
				if (((DeleteDecisionVoter)v.elementAt(i)).voteDelete(name, force) < 0)
					return true;
			} catch (RptServerException e) {
				ServiceLogger.logError(e, 3);
				// A voter that fails counts as a veto, so the file is kept.
				return true;
			}
		}
		return false;
	}

	/**
	 * Deletes a parameter file unless a voter vetoes.
	 * @return whether it was deleted
	 * @throws RptServerException declared for the callers, which log it; a voter that fails
	 *         counts as a veto
	 */
	public boolean delete(String paramFile) throws RptServerException
	{
		if (paramFile == null || paramFile.length() == 0)
			return false;
		File f = new File(paramFile);
		// A relative name is resolved in the history folder. When that folder is unknown, it is
		// resolved in the working directory.
		if (!f.isAbsolute() && getHistDir() != null)
			f = new File(getHistDir(), paramFile);
		// Voters get only the last part of the name. A single delete is never forced.
		if (!f.exists() || vetoed(f.getName(), false))
			return false;
		return f.delete();
	}

	/** Deletes the parameter files of the history folder that nothing uses. */
	public int deleteUnused()
	{
		return deleteUnused(true);
	}

	/**
	 * @param force whether the voters are asked to let go of files kept for a while
	 * @return how many files were deleted
	 */
	public int deleteUnused(boolean force)
	{
		String dir = getHistDir();
		if (dir == null)
			return 0;
		// listFiles gives null when the folder is missing or cannot be read. The loop then deletes
		// nothing.
		File[] files = new File(dir).listFiles();
		int n = 0;
		for (int i = 0; files != null && i < files.length; i++) {
			String name = files[i].getName();
			if (!files[i].isFile() || !(name.endsWith(".param") || name.endsWith(".dparam")))
				continue;
			// Only files that were actually removed are counted.
			if (!vetoed(name, force) && files[i].delete())
				n++;
		}
		return n;
	}

	private String getHistDir()
	{
		// Taken from the HTTP report server when getInstance(server) has not set it. While it
		// stays null, nothing is deleted.
		if (histDir == null && HttpUtil.getHttpRptServer() != null
			&& HttpUtil.getHttpRptServer().getResourceManager() != null)
			histDir = HttpUtil.getHttpRptServer().getResourceManager().getHistDir();
		return histDir;
	}
}
