/*
 * Declares the remote operations on scheduled tasks. Single-task calls take one task ID and answer
 * a boolean. Batch calls take an array of IDs plus the acting user and answer a String. Further
 * calls handle schedule files, script files, the CRD tasks and the tasks running now. Because the
 * interface extends Remote, every method can fail with RemoteException when the serving node
 * cannot be reached.
 */
package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.RptServerException;

/**
 * The scheduled tasks of the server: submit, list, enable, disable, copy and delete them, keep
 * them in files and scripts, and the tasks of them that are running. In a cluster the other
 * servers reach the one that keeps the schedules through this interface.
 */
public interface SchedulingService extends Remote
{
	/**
	 * Takes the user ID apart from the task Properties. Besides RemoteException it can throw
	 * RptServerException, so callers must tell a rejected task from a transport failure.
	 */
	public String submitScheduledTask(String uid, Properties p) throws RemoteException, RptServerException;

	public Properties getScheduledTask(String taskID) throws RemoteException;

	public Vector getScheduledTasks() throws RemoteException;

	public Vector getScheduledTasksByUser(String user) throws RemoteException;

	public boolean removeScheduledTask(String taskID) throws RemoteException;

	/**
	 * Batch counterpart of removeScheduledTask, taking many task IDs and the acting user; its
	 * result is a String, not the boolean of the single-task call.
	 */
	public String deleteSchedules(String[] id, String uid) throws RemoteException;

	public String copySchedules(String[] id, String uid) throws RemoteException;

	/**
	 * Single-task form; enableSchedules below does the same for an array of IDs on behalf of a
	 * user.
	 */
	public boolean enableScheduledTask(String taskID) throws RemoteException;

	public String enableSchedules(String[] id, String uid) throws RemoteException;

	public boolean disableScheduledTask(String taskID) throws RemoteException;

	public String disableSchedules(String[] id, String uid) throws RemoteException;

	public Vector getActiveScheduledTasks() throws RemoteException;

	public Vector getActiveScheduledTasksByUser(String uid) throws RemoteException;

	/**
	 * Running tasks are named by ticket ID in these calls, while the stored-schedule calls name
	 * theirs taskID.
	 */
	public boolean stopActiveScheduledTask(String ticketID) throws RemoteException;

	public boolean stopActiveScheduledTaskByUser(String uid, String ticketID) throws RemoteException;

	/**
	 * Returns nothing, so a caller learns of a failure only through RemoteException.
	 */
	public void setLastSuccess(String taskID, boolean success) throws RemoteException;

	public String saveScheduledToFile(String[] taskIDs, String fileName, boolean isMult) throws RemoteException;

	public String loadScheduledFromFile(String fileName) throws RemoteException;

	public String saveScheduledToScriptFile(String[] taskIDs) throws RemoteException;

	/**
	 * Script files are addressed by file name alone; isScriptFileExist lets a caller check a name
	 * before saving over it.
	 */
	public boolean saveScriptToFile(String xmlContent, String filename) throws RemoteException;

	public String loadScriptFromFile(String filename) throws RemoteException;

	public boolean isScriptFileExist(String filename) throws RemoteException;

	public void delScriptFile(String filename) throws RemoteException;

	public String[] getScriptsList() throws RemoteException;

	public String exportScripts(String user, String[] ids) throws RemoteException, RptServerException;

	public Properties[] parseScripts(String script) throws RemoteException, RptServerException;

	public Properties getCRDTask(String taskID) throws RemoteException;

	public Vector getSchedCRDTasks() throws RemoteException;

	public Vector getSchedCRDTasksByUser(String user) throws RemoteException;

	/**
	 * Mirrors deleteSchedules for CRD tasks, but takes its IDs as a Vector rather than a String
	 * array.
	 */
	public String deleteCRDSchedules(Vector id, String uid) throws RemoteException;
}
