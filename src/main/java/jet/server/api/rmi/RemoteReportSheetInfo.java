package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote view of one sheet of a report.
 */
public interface RemoteReportSheetInfo extends Remote
{
	public String getName() throws RemoteException;

	/**
	 * Each call is a remote round trip; keep the answer rather than asking again.
	 */
	public boolean isBurstingReport() throws RemoteException;
}
