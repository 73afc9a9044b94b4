/*
 * Keeps on-demand report records over RMI. A record is registered from the report's details and
 * yields a String id, and that id then drives status changes, completion, error messages, result
 * files and removal. Records can also be looked up or removed by user id and file name.
 */
package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import jet.server.api.OndemandReportRecord;
import jet.server.api.ReportSheetInfo;

/**
 * The on-demand report records of the users, kept on the server that keeps the shared data of a cluster.
 */
public interface RemoteOndemandManager extends Remote
{
	public Vector getOndemandReports(String userID) throws RemoteException;

	public OndemandReportRecord getOndemandReportRecord(String ondemandID) throws RemoteException;

	public OndemandReportRecord notifyCompleted(String ondemandID) throws RemoteException;

	public OndemandReportRecord changeStatus(String ondemandID, String status) throws RemoteException;

	public void removeOndemandReport(String ondemandID, boolean deleteFiles) throws RemoteException;

	/**
	 * Returns the new record's id, which the other calls take as ondemandID.
	 */
	public String registerOndemandReport(int format, String userID, String userLocale, String userCookie, int userDevice, String sourceName, ReportSheetInfo rinfo, int taskType, Properties props, String requestURL, boolean isLocal, String focusPage, String intOutputFormat, int status) throws RemoteException;

	public void setErrorMessage(String ondemandID, String message) throws RemoteException;

	public void addResultFiles(String ondemandID, List results) throws RemoteException;

	/**
	 * removeOndemandReport has three forms: by ondemand id with a delete-files flag, by file name
	 * alone, and by user id and file name with the flag.
	 */
	public void removeOndemandReport(String filename) throws RemoteException;

	public void removeAllOndemandReport(String userID) throws RemoteException;

	public void clearUserOndemandList(String userID, boolean deleteFiles) throws RemoteException;

	public String getOndemandID(String userID, String filename) throws RemoteException;

	public void removeOndemandReport(String userID, String filename, boolean deleteFiles) throws RemoteException;
}
