package jet.server.profiling;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

/**
 * The profiling service as the profiling client reaches it: the performance counters of the
 * server, the totals of the tasks, and the profiling reports.
 */
public interface ProfilingService extends Remote
{
	/**
	 * PerformanceCounter is Serializable, not Remote, so over RMI the caller gets a copy whose
	 * value no longer changes.
	 */
	public PerformanceCounter getPerformanceCounter(String categoryName, String counterName) throws RemoteException;

	public PerformanceCounter[] getPerformanceCounters(String categoryName) throws RemoteException;

	public String[] getCategories() throws RemoteException;

	public String[] getProfileNames() throws RemoteException;

	/**
	 * The task totals as name-value pairs.
	 */
	public Properties getProfilingCounterValue() throws RemoteException;

	/**
	 * Returns what the named report's runReport returns.
	 */
	public String runReport(String profileName, Properties dataBinding) throws RemoteException;
}
