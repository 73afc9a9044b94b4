package jet.server.db;

import java.rmi.RemoteException;
import java.util.Vector;

/**
 * The most versions to keep of each report of a context, kept in a table of an old report home.
 */
public interface VersionLimitTable {

	/**
	 * The most versions to keep of the report; 0 when it has no limit.
	 */
	public int getMaxAmount(String cat, String rpt, String submitter) throws RemoteException;

	/**
	 * All limits, as VersionLimitRecordImpl.
	 */
	public Vector getAllRecords() throws RemoteException;

	public void commit() throws RemoteException;

}
