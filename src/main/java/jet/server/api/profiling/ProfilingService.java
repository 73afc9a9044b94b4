/*
 * Three queries over RMI: categories and profile names come back as string arrays, and counter
 * values as a Properties object copied to the caller.
 */
package jet.server.api.profiling;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

/**
 * The profiling service as remote callers see it.
 */
public interface ProfilingService extends Remote
{
	public abstract String[] getCategories() throws RemoteException;

	public abstract String[] getProfileNames() throws RemoteException;

	public abstract Properties getProfilingCounterValue() throws RemoteException;
}
