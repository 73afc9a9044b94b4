package jet.server.profiling.jreport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import jet.server.api.db.Database;
import jet.server.db.core.DatabaseImpl;

/**
 * The audit records of the tasks in the profiling database (table TASKAUDIT): one row a task,
 * with its STATUS (the state codes of the task manager: 1 to 3 waiting, 4 to 8 running, 9
 * completed, 10 failed) and SUBMIT_TIME. Each record is given as a TaskAuditRecord (the Properties of
 * its columns). With no profiling database there are no records.
 */
public class TaskAuditTable
{
	public static final String TABLE_NAME = "TASKAUDIT";

	/**
	 * One table for the whole server.
	 */
	private static TaskAuditTable instance = null;

	private Database database = null;

	private TaskAuditTable()
	{
	}

	/**
	 * The table; the database given (when not null) becomes the one it reads.
	 */
	public static synchronized TaskAuditTable getInstance(Database database)
	{
		if (instance == null)
			instance = new TaskAuditTable();
		if (database != null)
			instance.database = database;
		return instance;
	}

	private List query(int fromStatus, int toStatus, long startTime, long endTime) throws SQLException
	{
		List rows = new ArrayList();
		if (database == null)
			return rows;
		Connection con = ((DatabaseImpl)database).getConnector().getConnection();
		try {
			// A missing table gives an empty list, not an error.
			if (!con.getMetaData().getTables(null, null, TABLE_NAME, null).next())
				return rows;
			PreparedStatement ps = con.prepareStatement("SELECT * FROM " + TABLE_NAME
				+ " WHERE STATUS >= ? AND STATUS <= ? AND SUBMIT_TIME >= ? AND SUBMIT_TIME <= ? ORDER BY SUBMIT_TIME");
			try {
				ps.setInt(1, fromStatus);
				ps.setInt(2, toStatus);
				ps.setLong(3, startTime);
				ps.setLong(4, endTime);
				ResultSet rs = ps.executeQuery();
				ResultSetMetaData md = rs.getMetaData();
				while (rs.next()) {
					TaskAuditRecord p = new TaskAuditRecord();
					for (int i = 1; i <= md.getColumnCount(); i++) {
						String v = rs.getString(i);
						// A SQL NULL leaves the key absent. The keys are the column names as the
						// driver reports them, while the record's getters look up the upper-case
						// names.
						if (v != null)
							p.setProperty(md.getColumnName(i), v);
					}
					rows.add(p);
				}
				rs.close();
			} finally {
				ps.close();
			}
		} finally {
			con.close();
		}
		return rows;
	}

	/**
	 * Statuses 0 up to Integer.MAX_VALUE, so codes outside 1 to 10 are included too.
	 */
	public List getAllAuditTasks() throws SQLException { return query(0, Integer.MAX_VALUE, 0L, Long.MAX_VALUE); }
	public List getAllAuditTasks(long start, long end) throws SQLException { return query(0, Integer.MAX_VALUE, start, end); }
	public List getWaitingAuditTasks() throws SQLException { return query(1, 3, 0L, Long.MAX_VALUE); }
	public List getWaitingAuditTasks(long start, long end) throws SQLException { return query(1, 3, start, end); }
	public List getRunningAuditTasks() throws SQLException { return query(4, 8, 0L, Long.MAX_VALUE); }
	public List getRunningAuditTasks(long start, long end) throws SQLException { return query(4, 8, start, end); }
	/**
	 * Completed is the single code 9.
	 */
	public List getFinishedAuditTasks() throws SQLException { return query(9, 9, 0L, Long.MAX_VALUE); }
	public List getFinishedAuditTasks(long start, long end) throws SQLException { return query(9, 9, start, end); }
	public List getFailedAuditTasks() throws SQLException { return query(10, 10, 0L, Long.MAX_VALUE); }
	public List getFailedAuditTasks(long start, long end) throws SQLException { return query(10, 10, start, end); }
}
