/*
 * Writes task audit events into the TASKAUDIT table, one row per task ID, filling that row in over
 * several events. init takes the Database from the properties, makes sure the table exists, and
 * turns collection off by clearing database on an SQLException; collects then inserts a bare row
 * for an unseen task and updates one column for each event key present; destroy turns collection
 * off again.
 */
package jet.server.profiling.jreport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Properties;

import jet.server.api.db.Database;
import jet.server.api.profiling.CollectingAgency;
import jet.server.db.core.DatabaseImpl;
import jet.server.log.ServiceLogger;

/**
 * Collects the task audit events of the task auditor (topic "TaskAuditor": a task submitted,
 * started, its report, catalog and pages set, finished or failed) into the table TASKAUDIT of the
 * profiling database, one row a task, which TaskAuditTable reads.
 */
public class ReportCollector implements CollectingAgency
{
	/** The keys of the events (JRTaskAuditor) and the columns they are kept in. */
	private static final String[][] COLUMNS = {
		{"taskType", "TASK_TYPE"},
		{"userName", "USER_NAME"},
		{"rptName", "RPT_NAME"},
		{"rptSource", "RPT_SOURCE"},
		{"taskStatus", "STATUS"},
		{"submitTime", "SUBMIT_TIME"},
		{"startTime", "START_TIME"},
		{"finishTime", "FINISH_TIME"},
		{"rptPages", "RPT_PAGES"},
		{"rstFileName", "RST_FILE_NAME"},
		{"reason", "REASON"}};

	/**
	 * Null means collection is off: before init, after a failed init, or after destroy.
	 */
	private Database database = null;

	public void init(Properties props)
	{
		database = (Database)props.get("database");
		if (database == null)
			return;
		TaskAuditTable.getInstance(database);
		try {
			Connection con = ((DatabaseImpl)database).getConnector().getConnection();
			try {
				// The table is created only when the metadata lookup by its exact name finds none.
				if (!con.getMetaData().getTables(null, null, TaskAuditTable.TABLE_NAME, null).next()) {
					Statement st = con.createStatement();
					st.executeUpdate("CREATE TABLE " + TaskAuditTable.TABLE_NAME + " (TASK_ID VARCHAR(64) NOT NULL PRIMARY KEY,"
						+ " TASK_TYPE VARCHAR(16), USER_NAME VARCHAR(128), RPT_NAME VARCHAR(512), RPT_SOURCE VARCHAR(512),"
						+ " STATUS INTEGER, SUBMIT_TIME BIGINT, START_TIME VARCHAR(32), FINISH_TIME VARCHAR(32),"
						+ " RPT_PAGES VARCHAR(16), RST_FILE_NAME VARCHAR(512), REASON VARCHAR(2000))");
					st.close();
				}
			} finally {
				con.close();
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			database = null;
		}
	}

	/**
	 * Synchronized so two events for the same task can't both find no row and both insert it.
	 */
	public synchronized void collects(Hashtable data)
	{
		Object taskID = data == null ? null : data.get("taskID");
		if (database == null || taskID == null)
			return;
		try {
			Connection con = ((DatabaseImpl)database).getConnector().getConnection();
			try {
				PreparedStatement ps = con.prepareStatement("SELECT TASK_ID FROM " + TaskAuditTable.TABLE_NAME + " WHERE TASK_ID = ?");
				ps.setString(1, taskID.toString());
				boolean known = ps.executeQuery().next();
				ps.close();
				if (!known) {
					ps = con.prepareStatement("INSERT INTO " + TaskAuditTable.TABLE_NAME + " (TASK_ID) VALUES (?)");
					ps.setString(1, taskID.toString());
					ps.executeUpdate();
					ps.close();
				}
				for (int i = 0; i < COLUMNS.length; i++) {
					Object v = data.get(COLUMNS[i][0]);
					// A missing key leaves the column as an earlier event set it, so an event
					// carrying only finishTime and taskStatus keeps the row's submit time.
					if (v == null)
						continue;
					ps = con.prepareStatement("UPDATE " + TaskAuditTable.TABLE_NAME + " SET " + COLUMNS[i][1] + " = ? WHERE TASK_ID = ?");
					// STATUS and SUBMIT_TIME are numeric columns, so their values are parsed; a
					// value such as "done" throws, the error is logged and the columns after it in
					// COLUMNS aren't written for this event.
					if ("STATUS".equals(COLUMNS[i][1]))
						ps.setInt(1, Integer.parseInt(v.toString()));
					else if ("SUBMIT_TIME".equals(COLUMNS[i][1]))
						ps.setLong(1, Long.parseLong(v.toString()));
					else
						ps.setString(1, v.toString());
					ps.setString(2, taskID.toString());
					ps.executeUpdate();
					ps.close();
				}
			} finally {
				con.close();
			}
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}

	public void destroy()
	{
		database = null;
	}
}
