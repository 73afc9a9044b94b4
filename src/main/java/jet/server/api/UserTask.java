package jet.server.api;

import java.util.Properties;

/**
 * A task of the user's own class that the server runs.
 */
public interface UserTask
{
	/**
	 * Report properties and user task properties come as two separate Properties sets.
	 */
	public abstract void initReportProperties(Properties props);

	public abstract void initUserTaskProperties(Properties props);
}
