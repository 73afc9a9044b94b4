package jet.server.jrc.quartz;

import java.sql.Connection;
import java.sql.SQLException;

import org.quartz.utils.ConnectionProvider;

import jet.server.db.core.DatabaseImpl;
import jet.server.intf.jrs.ScheduleControllerService;

/**
 * What the Quartz side of the scheduler shares: the realm database its job store lives in, and
 * the schedule controller a fired trigger reports to (the local one, or a proxy to the one of the
 * server that keeps the schedules in a cluster).
 */
public class QuartzEnv
{
	private static DatabaseImpl database = null;

	private static ScheduleControllerService scheduleController = null;

	public static synchronized void setDatabase(DatabaseImpl db)
	{
		// Must be set before the scheduler is made, because getQuartzProperties reads it to pick
		// the delegate.
		database = db;
	}

	public static synchronized DatabaseImpl getDatabase()
	{
		return database;
	}

	public static synchronized void setScheduleController(ScheduleControllerService controller)
	{
		scheduleController = controller;
	}

	public static synchronized ScheduleControllerService getScheduleController()
	{
		return scheduleController;
	}

	/**
	 * Gives the Quartz job store its connections: those of the realm database set here.
	 */
	public static class RealmConnectionProvider implements ConnectionProvider
	{
		public Connection getConnection() throws SQLException
		{
			DatabaseImpl db = getDatabase();
			// Before setDatabase, the job store gets an SQLException instead of a null connection.
			if (db == null)
				throw new SQLException("The realm database of the scheduler is not set.");
			return db.getConnector().getConnection(10000L);
		}

		public void shutdown() throws SQLException
		{
		}
	}
}
