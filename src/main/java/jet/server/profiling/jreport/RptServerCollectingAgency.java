package jet.server.profiling.jreport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Properties;

import jet.server.api.db.Database;
import jet.server.api.profiling.CollectingAgency;
import jet.server.db.core.DatabaseImpl;
import jet.server.log.ServiceLogger;
import jet.server.profiling.CounterCategory;
import jet.server.profiling.CounterType;
import jet.server.profiling.PerformanceCounter;

/**
 * Collects the task context statistics that the task manager posts when a task ends (topic
 * "TaskContext", one event a report of the task) into the table TASKCONTEXT of the profiling
 * database: one row an event, its columns the keys of the task context in upper case, and an ID.
 * It counts them too, in the performance counters of the category "Report Tasks".
 */
public class RptServerCollectingAgency implements CollectingAgency
{
	/**
	 * The table is created under this name and later checked for it through the metadata, so both
	 * must agree in case.
	 */
	public static final String TABLE_NAME = "TASKCONTEXT";

	public static final String CATEGORY = "Report Tasks";

	/** The keys of the task context that are kept: the report's name, then numbers and times. */
	private static final String[] COLUMNS = {"VS_rpt_name", "VI_tsk_type", "VI_tsk_status",
		"NC_rpt_formats", "NC_rpt_pages", "NC_eng_concurrent", "NC_que_length", "TS_tsk_submit",
		"TS_eng_start", "TS_eng_exits", "TS_tsk_complete", "TC_tsk_total", "TC_tsk_waited",
		"TC_tsk_other", "TC_eng_total", "TC_eng_load", "TC_eng_export", "TC_eng_other"};

	private Database database = null;

	/**
	 * Taken from MAX(ID) when init runs; on an empty table MAX is NULL, getLong gives 0, and the
	 * first row gets ID 1.
	 */
	private long lastId = 0;

	private PerformanceCounter tasks, succeeded, pages;

	public void init(Properties props)
	{
		tasks = CounterCategory.createCounter(null, CATEGORY, "Tasks", CounterType.COUNT, null);
		succeeded = CounterCategory.createCounter(null, CATEGORY, "Succeeded Tasks", CounterType.COUNT, null);
		pages = CounterCategory.createCounter(null, CATEGORY, "Report Pages", CounterType.COUNT, null);
		// With no database the counters still work, but no rows are written.
		database = (Database)props.get("database");
		if (database == null)
			return;
		try {
			Connection con = ((DatabaseImpl)database).getConnector().getConnection();
			try {
				if (!con.getMetaData().getTables(null, null, TABLE_NAME, null).next()) {
					StringBuffer sql = new StringBuffer("CREATE TABLE " + TABLE_NAME + " (ID BIGINT NOT NULL PRIMARY KEY");
					for (int i = 0; i < COLUMNS.length; i++)
						sql.append(", ").append(COLUMNS[i].toUpperCase()).append(i == 0 ? " VARCHAR(512)" : " BIGINT");
					Statement st = con.createStatement();
					st.executeUpdate(sql.append(")").toString());
					st.close();
				}
				Statement st = con.createStatement();
				ResultSet rs = st.executeQuery("SELECT MAX(ID) FROM " + TABLE_NAME);
				if (rs.next())
					lastId = rs.getLong(1);
				rs.close();
				st.close();
			} finally {
				con.close();
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			// After a failure here, collects only counts and never writes.
			database = null;
		}
	}

	/**
	 * Synchronized so that each call takes its own ID from lastId.
	 */
	public synchronized void collects(Hashtable data)
	{
		if (data == null)
			return;
		tasks.increment(1);
		succeeded.increment(((Number)data.get("VI_tsk_status")).longValue());
		pages.increment(((Number)data.get("NC_rpt_pages")).longValue());
		if (database == null)
			return;
		StringBuffer sql = new StringBuffer("INSERT INTO " + TABLE_NAME + " (ID");
		StringBuffer values = new StringBuffer(") VALUES (?");
		for (int i = 0; i < COLUMNS.length; i++) {
			sql.append(", ").append(COLUMNS[i].toUpperCase());
			values.append(", ?");
		}
		try {
			Connection con = ((DatabaseImpl)database).getConnector().getConnection();
			try {
				PreparedStatement ps = con.prepareStatement(sql.append(values).append(")").toString());
				// The ID is taken before the insert runs, so a failed insert leaves a gap and the
				// ID is not reused.
				ps.setLong(1, ++lastId);
				for (int i = 0; i < COLUMNS.length; i++) {
					Object v = data.get(COLUMNS[i]);
					if (v == null)
						ps.setNull(i + 2, i == 0 ? Types.VARCHAR : Types.BIGINT);
					else if (i == 0)
						ps.setString(i + 2, v.toString());
					else
						ps.setLong(i + 2, Long.parseLong(v.toString()));
				}
				ps.executeUpdate();
				ps.close();
			} finally {
				con.close();
			}
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}

	public void destroy()
	{
		CounterCategory.removeCategory(null, CATEGORY);
		// Later calls to collects write no rows.
		database = null;
	}
}
