package jet.server.jrserver;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import jet.server.api.LargeReportManager;
import jet.server.api.OndemandReportManager;
import jet.server.api.OndemandReportRecord;
import jet.server.intf.jrs.RemoteOndemandManager;
import jet.server.jrc.JRTaskManager;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;
import jet.server.storage.StorageEnv;

/**
 * The on-demand reports of the server, kept by the remote on-demand manager of a share-memory
 * node (this node's own on a share-memory node), and the large reports run with a timeout, kept
 * here until their result is taken or they time out.
 */
public class JROndemandReportManager implements OndemandReportManager, LargeReportManager {

	private RemoteOndemandManager remote;

	private boolean shareMemoryNode;

	private JRTaskManager taskManager = null;

	/** the large reports by result name */
	private Hashtable largeReports = new Hashtable();

	public JROndemandReportManager(RemoteOndemandManager remote, boolean shareMemoryNode) {
		this.remote = remote;
		this.shareMemoryNode = shareMemoryNode;
	}

	public void setTaskManager(JRTaskManager taskManager) {
		this.taskManager = taskManager;
	}

	/**
	 * Registers an on-demand run on this member; returns its ID (the task's), null on failure.
	 */
	public String registerOndemandReport(String ondemandID, String userID, String catalog,
			int catalogVersion, String report, JRReportSheetInfo sheet, int reportVersion,
			Properties params, String query, boolean tempResult, String result, String resultPath,
			int format) {
		try {
			// -1 stands for the member when there is no local storage environment.
			int member = StorageEnv.localEnv() == null ? -1 : StorageEnv.localEnv().getMemberId();
			return remote.registerOndemandReport(member, ondemandID, userID, catalog,
					catalogVersion, report, sheet, reportVersion, params, query, tempResult,
					result, resultPath, format);
		} catch (RemoteException e) {
			// A remote failure is only logged; callers see null and must treat it as a failed
			// registration.
			ServiceLogger.logError(e);
			return null;
		}
	}

	public OndemandReportRecord getOndemandReportRecord(String ondemandID) {
		try {
			// Null means either no such run or a failed remote call; the two cannot be told apart
			// here.
			return remote.getOndemandReportRecord(ondemandID);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	/**
	 * Marks the run completed.
	 */
	public void notifyOndemandCompleted(String ondemandID) {
		try {
			// Like the other remote calls below, a failure is logged and dropped, so the remote
			// record may stay uncompleted.
			remote.notifyCompleted(ondemandID);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setOndemandErrorMessage(String ondemandID, String message) {
		try {
			remote.setErrorMessage(ondemandID, message);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Removes the run whose result is the file, with its files.
	 */
	public void removeOndemandReport(String filename) {
		try {
			remote.removeOndemandReport(filename);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void clearUserOndemandList(String userName, boolean deleteFiles) {
		try {
			remote.clearUserOndemandList(userName, deleteFiles);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	// ---- large reports ----

	/**
	 * Keeps a report run with a timeout under its result name.
	 */
	public void registerLargeReport(String userID, String catalog, String report,
			String resultName, Properties params, String query, Thread thread, Object task) {
		// A null result name is ignored. A name already registered is replaced without
		// interrupting the earlier report's thread.
		if (resultName != null)
			largeReports.put(resultName, new LargeReport(userID, catalog, report, params, query,
					thread, task));
	}

	/**
	 * Marks the large report of the result completed.
	 */
	public void notifyCompleted(String resultName) {
		// An unknown or null name is a no-op. Completion only stamps the time; it does not remove
		// the entry.
		LargeReport r = resultName == null ? null : (LargeReport) largeReports.get(resultName);
		if (r != null)
			r.completedTime = System.currentTimeMillis();
	}

	public void setErrorMessage(String resultName, String message) {
		LargeReport r = resultName == null ? null : (LargeReport) largeReports.get(resultName);
		if (r != null)
			r.errorMessage = message;
	}

	/**
	 * Forgets the large report; with stop, its thread is interrupted first.
	 */
	public void removeLargeReport(String resultName, boolean stop) {
		// The entry goes whether or not stop is set. interrupt() only asks the report's thread to
		// stop; it does not wait for it.
		LargeReport r = resultName == null ? null : (LargeReport) largeReports.remove(resultName);
		if (r != null && stop && r.thread != null)
			r.thread.interrupt();
	}

	/**
	 * Forgets the large reports registered longer ago than the results live.
	 */
	public void removeLargeReportIfTimeout() {
		// Age counts from registration, not completion, so a report still running past
		// SchdTools.TIMEOUT is dropped too. Its thread is not interrupted.
		long now = System.currentTimeMillis();
		// The Enumeration from Hashtable.keys() is not fail-fast, so removing entries inside this
		// loop does not throw.
		for (Enumeration e = largeReports.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			LargeReport r = (LargeReport) largeReports.get(key);
			if (r != null && now - r.registeredTime > SchdTools.TIMEOUT)
				largeReports.remove(key);
		}
	}

	public void clearMem() {
		// Only the bookkeeping goes; threads of running reports are left running.
		largeReports.clear();
	}

	/**
	 * A report run with a timeout.
	 */
	static class LargeReport {
		String userID;
		String catalog;
		String report;
		Properties params;
		String query;
		Thread thread;
		Object task;
		/**
		 * Set when the entry is made; removeLargeReportIfTimeout measures age from it.
		 */
		long registeredTime = System.currentTimeMillis();
		/**
		 * -1 until notifyCompleted stamps it.
		 */
		long completedTime = -1;
		String errorMessage = null;

		LargeReport(String userID, String catalog, String report, Properties params,
				String query, Thread thread, Object task) {
			this.userID = userID;
			this.catalog = catalog;
			this.report = report;
			this.params = params;
			this.query = query;
			this.thread = thread;
			this.task = task;
		}
	}
}
