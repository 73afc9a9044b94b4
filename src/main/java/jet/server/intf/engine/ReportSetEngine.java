package jet.server.intf.engine;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The engine of a report set as a task runs it.
 */
public interface ReportSetEngine extends Remote
{
	/** Releases the engine; force when the run was stopped. */
	public void free(boolean force) throws RemoteException;

	/**
	 * Saves the results of the reports of the set.
	 * @param shared whether the file goes to a folder shared by the servers
	 * @param fileName the file to write
	 * @param zip whether to pack the results into one file
	 * @param withData whether to keep the data of the results
	 * @param overwrite whether to replace an existing file
	 * @return whether it was written
	 */
	public boolean save(boolean shared, String fileName, boolean zip, boolean withData, boolean overwrite)
		throws Exception, RemoteException;
}
