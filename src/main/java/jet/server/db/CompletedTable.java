/*
 * Declares the remote interface to the store of completed task runs. A run can be added from its
 * separate fields or from a CompletedTaskRecord. One run or all runs can be removed, and runs can
 * be read by record ID, task, report, submitter or all at once. Being a Remote interface, every
 * method throws RemoteException, which callers must handle for failures of both the call and the
 * store.
 */
package jet.server.db;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.api.CompletedTaskRecord;

/**
 * The records of the task runs that have completed. In a cluster the table of the member that
 * owns it is reached remotely.
 */
public interface CompletedTable extends Remote {

	/**
	 * All four addRecord overloads share these first fifteen parameters. The others append an
	 * instance ID, and then a missed-run flag with either publish values as a Vector or trigger
	 * data, properties and report sheets.
	 */
	public void addRecord(String taskID, String rptcat, String rptname, String paramfile,
			String results, Date isstime, String user, boolean success, long[] reportformat,
			String errmsg, String engine, int version, String recordID, int launchType,
			String engMsg) throws RemoteException;

	public void addRecord(String taskID, String rptcat, String rptname, String paramfile,
			String results, Date isstime, String user, boolean success, long[] reportformat,
			String errmsg, String engine, int version, String recordID, int launchType,
			String engMsg, String instanceid) throws RemoteException;

	public void addRecord(String taskID, String rptcat, String rptname, String paramfile,
			String results, Date isstime, String user, boolean success, long[] reportformat,
			String errmsg, String engine, int version, String recordID, int launchType,
			String engMsg, String instanceid, boolean option, Vector values) throws RemoteException;

	public void addRecord(String taskID, String rptcat, String rptname, String paramfile,
			String results, Date isstime, String user, boolean success, long[] reportformat,
			String errmsg, String engine, int version, String recordID, int launchType,
			String engMsg, String instanceid, boolean option, String firstInfo,
			String secondInfo, Hashtable properties, String thirdInfo) throws RemoteException;

	/**
	 * Adds a run described by a CompletedTaskRecord instead of by separate fields.
	 */
	public void insertRecord(CompletedTaskRecord ctr) throws RemoteException;

	/**
	 * Both removal methods take the record ID of one run, not a task ID.
	 */
	public boolean removeRecord(String recordID) throws RemoteException;

	public boolean removeCompletedTaskRecord(String recordID) throws RemoteException;

	public boolean removeAllCompletedTaskRecord() throws RemoteException;

	/**
	 * Takes the record ID of one run; the runs of a task, which may be many, come from
	 * getCompletedTaskRecordsByTaskID.
	 */
	public CompletedTaskRecord getCompletedTaskRecord(String recordID) throws RemoteException;

	public Vector getCompletedTaskRecordsByTaskID(String taskID) throws RemoteException;

	/**
	 * Matches runs by both the catalog and the report name.
	 */
	public Vector getCompletedTaskRecordsByReport(String rptcat, String rptname) throws RemoteException;

	public Vector getCompletedTaskRecordsByUser(String user) throws RemoteException;

	public Vector getAllCompletedTaskRecordsVector() throws RemoteException;

	/**
	 * Makes the changes so far lasting.
	 */
	public void commit() throws RemoteException;

}
