package jet.server.jrc.quartz;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import jet.server.db.core.DatabaseImpl;
import jet.server.db.quartz.LocksTable;
import jet.server.db.quartz.TriggersTable;
import jet.server.log.ServiceLogger;

/**
 * Readies the Quartz job store tables of a realm database: the row locks that the job store
 * takes must stand in its locks table.
 */
public class JRQuartzDataManagerImpl
{
	/** The locks a Quartz 1.x JDBC job store takes. */
	static final String[] LOCK_NAMES = {"TRIGGER_ACCESS", "JOB_ACCESS", "CALENDAR_ACCESS", "STATE_ACCESS",
		"MISFIRE_ACCESS"};

	private LocksTable locksTable;
	private TriggersTable triggersTable;

	public JRQuartzDataManagerImpl(LocksTable locksTable, TriggersTable triggersTable)
	{
		this.locksTable = locksTable;
		this.triggersTable = triggersTable;
	}

	/** Adds the lock rows that are missing. */
	public void init() throws SQLException
	{
		// With no locks table there is nothing to add.
		if (locksTable == null)
			return;
		Connection con = ((DatabaseImpl)locksTable.getDatabase()).getConnector().getConnection();
		try {
			// Auto-commit is turned off so that all missing rows are added in one commit; the
			// former mode is put back in the finally block before the connection is closed.
			boolean auto = con.getAutoCommit();
			con.setAutoCommit(false);
			PreparedStatement select = con.prepareStatement("SELECT LOCK_NAME FROM " + locksTable.getName()
				+ " WHERE LOCK_NAME = ?");
			PreparedStatement insert = con.prepareStatement("INSERT INTO " + locksTable.getName()
				+ " (LOCK_NAME) VALUES (?)");
			try {
				// Each name is looked up first, so a second run adds no duplicate rows and leaves
				// existing rows as they are.
				for (int i = 0; i < LOCK_NAMES.length; i++) {
					select.setString(1, LOCK_NAMES[i]);
					ResultSet rs = select.executeQuery();
					boolean found = rs.next();
					rs.close();
					if (!found) {
						insert.setString(1, LOCK_NAMES[i]);
						insert.executeUpdate();
						ServiceLogger.logDebug("JRQuartzDataManagerImpl: added the lock " + LOCK_NAMES[i], 6);
					}
				}
				con.commit();
			} finally {
				select.close();
				insert.close();
				con.setAutoCommit(auto);
			}
		} finally {
			con.close();
		}
	}
}
