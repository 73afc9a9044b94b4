package jet.server.api.profiling;

import java.util.Hashtable;
import java.util.Properties;

/**
 * Collects the profiling data of the server's events into the profiling database.
 */
public interface CollectingAgency
{
	/**
	 * Receives the settings the agency is configured with.
	 */
	public abstract void init(Properties props);

	public abstract void collects(Hashtable data);

	public abstract void destroy();
}
