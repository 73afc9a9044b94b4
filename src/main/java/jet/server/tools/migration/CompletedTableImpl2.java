/*
 * Completed-task table over a JDBC connection held by AbstractDataTable, with one shared instance
 * per JVM that is created by newInstance and released by close. The table name is derived from a
 * prefix, a data source id and a version number. The table is created when absent, and the insert
 * statement and row count are only set up when it already exists. Query methods build SQL in the
 * inherited sqlbuf, run it on the inherited stmt and turn each row into a CompletedTaskRecordImpl
 * through readRecord. Both sqlbuf and stmt are shared, which is why most methods are synchronized.
 * Insert methods build a record, pass it to addRow, then call checkDoCommit, and wrap SQLException
 * in RemoteException.
 */
package jet.server.tools.migration;

import java.rmi.RemoteException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.api.CompletedTaskRecord;
import jet.server.db.AbstractDataTable;
import jet.server.db.CompletedTable;
import jet.server.db.CompletedTaskRecordImpl;
import jet.server.db.JRTaskSuccessInfo;
import jet.server.jrc.quartz.JRSchedulingServiceQuartzImpl;
import jet.server.log.ServiceLogger;

/**
 * Implementation of the interface CompletedTable. It is responsible for CRUD
 * operation of the CompletedTable.
 * 
 */
public class CompletedTableImpl2 extends AbstractDataTable implements
		CompletedTable {

	/**
	 * Part of the table name built in the constructor, so a different value addresses a different
	 * table.
	 */
	public static final int version = 1;

	public static final String TABLE_PREFIX = "COMPLETE";

	/**
	 * The IDENTITY id grows with each insert; queries rely on it for newest-first ordering (ORDER
	 * BY ID DESC) and for finding the oldest row (MIN(ID)).
	 */
	private static final String TABLE_DEFINITION = " id\t\t\t\tINTEGER NOT NULL IDENTITY"
			+ ", RecordId\t\t\tVARCHAR(128) NOT NULL"
			+ ", TaskId            VARCHAR(128) NOT NULL"
			+ ", TaskClass\t\t\tVARCHAR(256) NOT NULL"
			+ ", CatFile           VARCHAR(256)"
			+ ", RptFile           VARCHAR(256)"
			+ ", ParamFile         VARCHAR(256)"
			+ ", ResultFile        VARCHAR(256)" 
			+ ", Error\t\t\t\tVARCHAR(256)"
			+ ", EngMsg\t\t\tVARCHAR(512)"
			+ ", Submitter\t\t\tVARCHAR(128)"
			+ ", CompletedTime     BIGINT"
			+ ", formatExists      BIGINT"
			+ ", formatSuccessful  BIGINT"
			+ ", VersionId         INTEGER"
			+ ", LaunchType        INTEGER"
			+ ", Successful        BIT"
			+ ", UNIQUE(id, RecordId)";

	/**
	 * Sixteen columns and sixteen placeholders, in the same order; id is left out because the
	 * database assigns it.
	 */
	private static final String INSERT_VALUES_SUFFIX = " (RecordId,TaskId,TaskClass,CatFile,RptFile,ParamFile,ResultFile, "
			+ "Error,EngMsg,Submitter,CompletedTime,formatExists,formatSuccessful, "
			+ "VersionId,LaunchType,Successful) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";

	// the table name
	private String tableName = null;

	/**
	 * Prepared only when the table already existed at construction; it stays null for a newly
	 * created table.
	 */
	private PreparedStatement insertStatement = null;

	/**
	 * When set, every addRecord reports the task's success flag to it before the row is built.
	 */
	private JRSchedulingServiceQuartzImpl schedulingService = null;
	
	private String historyDir = ".";

	/**
	 * Compared with maxRows in dataHandle to decide when the oldest row is removed.
	 */
	private int recordCount = 0;

	/**
	 * Static row cap used by the query methods: 3000 until any instance opens an existing table,
	 * after which it is 100000 for the whole JVM.
	 */
	private static int maxRows = 3000;

	/**
	 * Shared instance returned by newInstance and cleared by close.
	 */
	private static CompletedTableImpl2 instance = null;
    
    private boolean tableFound = true;

	/**
	 * Construct an CompletedTable instance and create the completed table if
	 * not exist.
	 * @param url URL of database
	 * @param dbUser database user
	 * @param dbPassword database password
	 * @param dsId data source id
	 * @throws RemoteException
	 */
	public static CompletedTableImpl2 newInstance(String url, String dbUser,
			String dbPassword, String dsId)
			throws RemoteException {
		// When an instance already exists its arguments are ignored and the existing table is
		// returned, even for another dsId; only after close does a new call open a new table.
		if (instance == null) {
			instance = new CompletedTableImpl2(url,dbUser,dbPassword, dsId);
		}
		return instance;
	}

	/**
	 * Returns null before the first newInstance and after close.
	 */
	public static CompletedTable getCompletedTable() {
		return instance;
	}

	/**
	 * Construct an CompletedTable instance.
	 * @param url
	 * @param user
	 * @param password
	 * @param dsId
	 * @throws RemoteException
	 */
	private CompletedTableImpl2(String url, String user, String password,
			String dsId)
			throws RemoteException {
		super(url,user,password);
		tableName = super.makeTableName(TABLE_PREFIX, dsId, version);
		// A missing table is created and marked as not found; the insert statement, the maxRows
		// change and the row count below are then skipped, leaving recordCount at 0.
		if (!super.isValidTable(tableName)) {
            this.tableFound = false;
            System.out.println("the CompletedTableImpl2 is not exist!");
			super.createTable(tableName, TABLE_DEFINITION);
		} else {
			try {
				insertStatement = this.conn
						.prepareStatement("INSERT INTO " + tableName
								+ INSERT_VALUES_SUFFIX);
			} catch (Exception e) {
				throw new RemoteException("FailedConstructor", e);
			}
			// maxRows is static, so this raises the cap for every instance, not just this one.
			maxRows = 100000;
			this.recordCount = super.getRecordsAmount(this.tableName, null);
		}
	}

	/**
	 * @return the table name
	 */
	public String getTableName() {
		return tableName;
	}

	public void setHistoryDir(String dir) {
		this.historyDir = dir;
	}

	/**
	 * Assign a JRSchedulingServiceQuartzImpl to the completed table
	 * @param svc
	 */
	public void setSchedulingService(JRSchedulingServiceQuartzImpl svc) {
		this.schedulingService = svc;
	}

	/**
	 * The shared instance is cleared first, so newInstance builds a fresh table afterwards even if
	 * closing the statement or connection fails; such failures are only printed.
	 */
	public void close() {
		try {
			instance = null;
			if (this.insertStatement != null) {
				this.insertStatement.close();
			}
			super.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /************************************************************************
	 ****                   Implementation of Interface                ******
     ***********************************************************************/
	public synchronized void addRecord(String taskID, String rptcat,
			String rptname, String paramfile, String results,
			Date isstime, String user, boolean success, long[] reportformat,
			String errmsg, String engine, int version, String recordID,
			int launchType,
			String engMsg) throws RemoteException {
		// A non-null reportformat must hold at least two entries: index 0 becomes formatExists and
		// index 1 formatSuccessful, while null stores 0 for both.
		if (this.schedulingService != null) {
			this.schedulingService.setLastSuccess(taskID, success);
		}
		
		CompletedTaskRecordImpl r = new CompletedTaskRecordImpl(taskID, rptcat, rptname, paramfile, results, 
				isstime, user, success, errmsg, engine, version, recordID, launchType,
				engMsg, reportformat == null ? 0 : reportformat[0],
				reportformat == null ? 0 : reportformat[1],
				null);
		try {
			this.addRow(r);
			super.checkDoCommit(false);
		} catch (SQLException e) {
			throw new RemoteException("FailedInsertRecord",e);
		}
	}
	
	/**
	 * Same as the overload above except that instanceid is stored in the record's last field
	 * instead of null.
	 */
	public synchronized void addRecord(String taskID, String rptcat,
			String rptname, String paramfile, String results,
			Date isstime, String user, boolean success, long[] reportformat,
			String errmsg, String engine, int version, String recordID,
			int launchType,
			String engMsg, String instanceid) throws RemoteException {
		if (this.schedulingService != null) {
			this.schedulingService.setLastSuccess(taskID, success);
		}
		
		CompletedTaskRecordImpl r = new CompletedTaskRecordImpl(taskID, rptcat, rptname, paramfile, results, 
				isstime, user, success, errmsg, engine, version, recordID, launchType,
				engMsg, reportformat == null ? 0 : reportformat[0],
				reportformat == null ? 0 : reportformat[1],
				instanceid);
		try {
			this.addRow(r);
			super.checkDoCommit(false);
		} catch (SQLException e) {
			throw new RemoteException("FailedInsertRecord",e);
		}
	}

	/**
	 * The id is matched against the RecordId column by getCompletedTaskRecord, not against TaskId;
	 * the method returns true whatever happens to the row.
	 */
	public synchronized boolean removeRecord(String taskID) throws RemoteException {
		CompletedTaskRecordImpl r = (CompletedTaskRecordImpl)this.getCompletedTaskRecord(taskID);
			this.archiveRecord(r);
		this.deleteRecordRow(r);
		return true;
	}
	
	/**
	 * Rows for one task id, newest first, at most maxRows; the id is quote-escaped before it is
	 * placed in the literal.
	 */
	public synchronized Vector getCompletedTaskRecordsByTaskID(String taskID) throws RemoteException {
		this.sqlbuf.delete(0,this.sqlbuf.length());
		this.sqlbuf.append("SELECT * FROM ").append(this.tableName);
		this.sqlbuf.append(" WHERE TaskId='").append(escapeSql(taskID)).append("'");
		this.sqlbuf.append(" ORDER BY ID DESC");
		try {
			return this.queryRecords(this.sqlbuf.substring(0),maxRows);
		} catch (Exception e) {
			throw new RemoteException("FailedSelectRecord",e);
		}
	}

	/**
	 * Rows matching both catalog and report file, newest first, capped at maxRows.
	 */
	public synchronized Vector getCompletedTaskRecordsByReport(String rptcat,String rptname) throws RemoteException {
		this.sqlbuf.delete(0,this.sqlbuf.length());
		this.sqlbuf.append("SELECT * FROM ").append(this.tableName);
		this.sqlbuf.append(" WHERE CatFile='").append(escapeSql(rptcat));
		this.sqlbuf.append("' AND RptFile='").append(escapeSql(rptname)).append("'");
		this.sqlbuf.append(" ORDER BY ID DESC");
		try {
			return this.queryRecords(this.sqlbuf.substring(0),maxRows);
		} catch (Exception e) {
			throw new RemoteException("FailedSelectRecord",e);
		}
	}

	public synchronized Vector getAllCompletedTaskRecordsVector() throws RemoteException {
		this.sqlbuf.delete(0,this.sqlbuf.length());
		this.sqlbuf.append("SELECT * FROM ").append(this.tableName);
		this.sqlbuf.append(" ORDER BY ID DESC");
		try {
			return this.queryRecords(this.sqlbuf.substring(0),maxRows);
		} catch (Exception e) {
			throw new RemoteException("FailedSelectRecord",e);
		}
			
	}

	/**
	 * Looks up by RecordId and returns the first matching row, or null when none matches.
	 */
	public synchronized CompletedTaskRecord getCompletedTaskRecord(String taskID) throws RemoteException {
		CompletedTaskRecordImpl r = null;
		ResultSet rs = null;
		this.sqlbuf.delete(0,this.sqlbuf.length());
		this.sqlbuf.append("SELECT * FROM ").append(this.tableName);
		this.sqlbuf.append(" WHERE RecordId='").append(escapeSql(taskID)).append("'");
		try {
			rs = this.stmt.executeQuery(this.sqlbuf.substring(0));
			if (rs.next()) {
				r = this.readRecord(rs);
			}
			return r;
		} catch (Exception e) {
			throw new RemoteException("FailedSelectRecord",e);
		} finally {
			try {
				rs.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean removeCompletedTaskRecord(String taskID) throws RemoteException {
		return this.removeRecord(taskID);
	}

	/**
	 * All rows are loaded first with maxRows 0, which JDBC treats as no limit, then the table's
	 * rows are deleted and recordCount reset to 0 before each loaded record is passed to
	 * deleteRecordRow.
	 */
	public synchronized boolean removeAllCompletedTaskRecord() throws RemoteException {
		this.sqlbuf.delete(0,this.sqlbuf.length());
		this.sqlbuf.append("SELECT * FROM ").append(this.tableName);
		this.sqlbuf.append(" ORDER BY ID DESC");
		Vector records = null;
		try {
			records = this.queryRecords(this.sqlbuf.substring(0),0);
		} catch (Exception e) {
			throw new RemoteException("FailedSelectRecord",e);
		}
		
		super.delRecords(tableName, null, true);
		this.recordCount = 0;

		// small amounts are removed at once, larger ones in a background thread
		final int THRESHOLD = 15;
		if (THRESHOLD > records.size()) {
			try {
				for(int i = 0; i < records.size(); i++) {
					this.deleteRecordRow((CompletedTaskRecordImpl)records.get(i));
				}
				return true;
			}
			catch(Exception e){
				super.logException(e);
			}
			finally {	
				records.clear();
			}
		} else {
			final Vector vec = records;
			// Walks the half-open range [start, end) of the shared Vector and clears it when done,
			// whether the loop finishes or fails.
			class DeleteThread implements Runnable {
				private Vector records = null;
				private int start = 0;
				private int end = 0;
				public DeleteThread(Vector vec, int start, int end) {
					this.records = vec;
					this.start = start;
					this.end = end;
				}
				public void run() {
					try {
						for(int i = this.start;i < this.end; i++) {
							CompletedTaskRecordImpl r = (CompletedTaskRecordImpl)records.get(i);
							deleteRecordRow(r);
						}
					}
					catch(Exception e){
						ServiceLogger.logError(e);
						return ;
					}
					finally {	
						records.clear();
					}
				}
			}//end class DeleteThread
			new Thread(new DeleteThread(vec,0,vec.size())).start();
		}
		return true;
	}
	
	/**
	 * Copies another record's fields; the version id must parse with Integer.parseInt, so a
	 * non-numeric id throws NumberFormatException. The task name goes into the last constructor
	 * slot.
	 */
	public void insertRecord(CompletedTaskRecord ctr) 
		throws RemoteException {
		// The success-info array supplies formatExists and formatSuccessful from its indices 0 and
		// 1, as in addRecord.
		long[] reportformat = ((JRTaskSuccessInfo)ctr.getSuccessInfo()).getSuccessInfo().getSuccInfo();
		CompletedTaskRecordImpl r = new CompletedTaskRecordImpl(
				ctr.getTaskID(),
				ctr.getCatalogFile(), 
				ctr.getReportFile(),
				ctr.getParamFile(),
				ctr.getResults(),
				ctr.getCompletedTime(), 
				ctr.getSubmitter(),
				ctr.isSuccessful(),
				ctr.getErrorMessage(),
				ctr.getTaskClass(),
				Integer.parseInt(ctr.getVersionID()),
				ctr.getCompletedRecordID(),		
				ctr.getLaunchType(),
				ctr.getEngineStatus(),
				reportformat == null ? 0 : reportformat[0],
				reportformat == null ? 0 : reportformat[1],
				ctr.getTaskName());
		
		try {
			this.addRow(r);
			super.checkDoCommit(false);
		} catch (SQLException e) {
			throw new RemoteException("FailedInsertRecord",e);
		}
	}
	
	
	/**
	 * Removes at most one row per call, and only once recordCount is above maxRows; with maxRows
	 * 100000, the 100001st counted row triggers a removal.
	 */
	public void dataHandle(Object data) throws Exception  {
		if (this.recordCount > maxRows) {
			removeOldestRecord();
		}
	}

	protected void finalize() {
		close();
	}

	/************************************************************************
	 *******                 Privat Functions                      ******
     *************************************************************************/

	// doubles single quotes so a value can be placed inside an SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	private void deleteRecordRow(CompletedTaskRecordImpl r) {
	}

	private CompletedTaskRecordImpl addRow(CompletedTaskRecordImpl r) throws SQLException {		
		return null;
	}

	private void archiveRecord(CompletedTaskRecordImpl r) throws RemoteException {
	}

	/**
	 * Maps one row to a record in the constructor's argument order; CompletedTime is read as epoch
	 * milliseconds and the last field is left null.
	 */
	private CompletedTaskRecordImpl readRecord(ResultSet rs) throws SQLException {
		return new CompletedTaskRecordImpl(
			rs.getString("TaskId"),
			rs.getString("CatFile"),
			rs.getString("RptFile"),
			rs.getString("ParamFile"),
			rs.getString("ResultFile"),
			new Date(rs.getLong("CompletedTime")),
			rs.getString("Submitter"),
			rs.getBoolean("Successful"),
			rs.getString("Error"),
			rs.getString("TaskClass"),
			rs.getInt("VersionId"),
			rs.getString("RecordID"),
			rs.getInt("LaunchType"),
			rs.getString("EngMsg"),
			rs.getLong("formatExists"),
			rs.getLong("formatSuccessful"),
			null);
	}
	
	private Vector queryRecords(String sql,int maxRows) throws SQLException {
		Vector v = new Vector();
		ResultSet rs = null;
		// setMaxRows stays set on the shared stmt, so later queries on it, such as
		// getCompletedTaskRecord, run with the last limit used here.
		this.stmt.setMaxRows(maxRows);
		rs = this.stmt.executeQuery(sql);
		while (rs.next())
			v.add(readRecord(rs));
		try {
			rs.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}
	
	// archives and removes the record with the lowest id
	private void removeOldestRecord() throws RemoteException,SQLException,Exception {
		ResultSet rs = null;
		CompletedTaskRecordImpl r = null;
		synchronized (this) {
			this.sqlbuf.delete(0,this.sqlbuf.length());
			this.sqlbuf.append("SELECT * FROM ").append(this.tableName);
			this.sqlbuf.append(" WHERE ID IN(");
			this.sqlbuf.append("SELECT MIN(ID) FROM ").append(this.tableName).append(")");
			rs = this.stmt.executeQuery(this.sqlbuf.substring(0));
			if (rs.next()) {
				r = this.readRecord(rs);
				this.archiveRecord(r);
				this.deleteRecordRow(r);
			}
			rs.close();
		}		
	}

	public Vector getCompletedTaskRecordsByUser(String user) throws RemoteException
    {
    	return null;
    }
    
    /**
     * False when the constructor had to create the table, true when it already existed.
     */
    public boolean isExist()
    {
    	return this.tableFound;
    }

	public void addRecord(String taskID, String rptcat,
			String rptname, String paramfile, String results,
			Date isstime, String user, boolean success, long[] reportformat,
			String errmsg, String engine, int version, String recordID,
			int launchType,
			String engMsg, String instanceid, boolean option, Vector values) throws RemoteException {
	}

	public void addRecord(String taskID, String rptcat,
			String rptname, String paramfile, String results,
			Date isstime, String user, boolean success, long[] reportformat,
			String errmsg, String engine, int version, String recordID,
			int launchType,
			String engMsg, String instanceid, boolean option, String firstInfo,
			String secondInfo, Hashtable properties, String thirdInfo) throws RemoteException {
	}

}
