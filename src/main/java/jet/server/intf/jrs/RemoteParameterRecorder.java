package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;
import org.w3c.dom.Document;

/**
 * The parameter values users ran reports with, kept for each user so they can be used again (on the server that keeps the shared data in a cluster).
 */
public interface RemoteParameterRecorder extends Remote
{
	public Document getUserParameterRecords(String userName) throws RemoteException;

	public void decreaseUserParameterRecordSize(String userName, int maxRecords) throws RemoteException;

	/**
	 * Append, modify and remove each take a whole Document per user, not a single record.
	 */
	public void appendUsedParameter(String userName, Document document) throws RemoteException;

	public void modifyUsedParameter(String userName, Document document) throws RemoteException;

	public void removeUsedParameter(String userName, Document document) throws RemoteException;

	/**
	 * Keyed by report name; the other removals are keyed by user name.
	 */
	public void deleteRptParameterRecords(String rptName) throws RemoteException;

	public void deleteUserParameterRecord(String userName) throws RemoteException;
}
