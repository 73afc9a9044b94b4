package jet.server.schedule.jrtasks;

import jet.datasource.JRExternalQueryRunner;

/**
 * Keeps the external query runner the web application set on the servlet, so the runs of the
 * server's reports use it.
 */
public class ExternalQueriableManager
{
	/**
	 * One runner serves the whole server and is null until put is called; the synchronized methods
	 * make a put visible to later gets in other threads.
	 */
	private static JRExternalQueryRunner runner = null;

	public static synchronized void put(JRExternalQueryRunner queryRunner)
	{
		runner = queryRunner;
	}

	public static synchronized JRExternalQueryRunner get()
	{
		return runner;
	}
}
