/*
 * Declares the operations on the result versions of a context kept in a table: adding, inserting,
 * reading, listing and deleting version records, publishing a result file from a source directory
 * to a target directory, adjusting amounts and deleting expired versions.
 */
package jet.server.db;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.ResultVersionRecord;
import jet.server.schedule.ResultFolderManager;

/**
 * The result versions of a context, kept in a table of an old report home.
 */
public interface VersionTable {

	public String getTableName();

	public void setVersionDir(String verDir);

	public ResultFolderManager getResultFolderManager();

	/**
	 * Pairs the version table with a table of per-report version limits.
	 */
	public void setVersionLimitTable(VersionLimitTable limitTable);

	public void publishResultToVersion(String cat, String rpt, String origFile, String sourceDir,
			String targetDir, Properties params, String submitter) throws RemoteException;

	public ResultVersionRecord addRecord(String versionName, String cat, String rpt, String param,
			String resultFile, String taskID, String submitter, long resultFormats,
			Date createdTime, Date expirationTime, int launchType, boolean expire)
			throws RemoteException;

	public void delRecord(int versionID) throws RemoteException;

	public ResultVersionRecord getRecord(int versionID) throws RemoteException;

	/**
	 * Selects records by catalog, report, task, submitter, creation time and launch type; it
	 * returns a raw Vector, and the type of its elements is not declared.
	 */
	public Vector getRecords(String cat, String rpt, String taskID, String submitter,
			Date createdTime, int reportLaunchType) throws RemoteException;

	public Vector getAllRecords() throws RemoteException;

	public void adjustAmount(String cat, String rpt, String submitter, int adjustment)
			throws RemoteException;

	public void expireDelete() throws RemoteException;

	public void insertRecord(ResultVersionRecordImpl record) throws RemoteException;

	public void commit() throws RemoteException;

}
