package jet.server.db;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jet.JCliResource;
import jet.cs.CSUtil;
import jet.cs.PrefixFilenameFilter;
import jet.server.ServerEnv;
import jet.server.api.ResultVersionRecord;
import jet.server.api.RptServerException;
import jet.server.jrc.param.ParameterFileManager;
import jet.server.log.ServiceLogger;
import jet.server.schedule.JRResultFiles;
import jet.server.schedule.ResultFolderManager;
import jet.server.schedule.SchdTools;
import jet.server.util.ParamUtil;

/**
 * This class keeps the result versions of one context in a database table and deletes their files
 * together with their rows. A background thread expires old versions.
 */
public class VersionTableImpl 
    extends AbstractDataTable 
    implements VersionTable, Runnable {
    
    public static final int version = 1;
    public static final String TABLE_PREFIX = "VERSIONR";
    
    /** the table name in database */
    private String tableName = null;
    
    /** the sql statement to insert one row */
    private PreparedStatement insertStatement = null;
    
    /** the specified version directory */
    private String versionDir = null;
    private ResultFolderManager folderManager = null;
    
    private VersionLimitTable limitTable = null;
    
    private boolean running = true;
    private boolean expiring = false;
    
    private VersionTableImpl(String dbUrl, String user, String password, 
        String contextName) throws RemoteException {
        super(dbUrl, user, password);
        // The table name is built from the prefix, context name and schema version, and the table
        // is created on first use.
        tableName = super.makeTableName(TABLE_PREFIX, contextName, version);
        if(!isValidTable(tableName))
            createTable(tableName, CREATE_COLUMNS);
        try {
            insertStatement = conn.prepareStatement("INSERT INTO " + tableName
                + INSERT_VALUES_SQL);
        }
        catch(Exception e) {
            throw new RemoteException("FailedConstructor", e);
        }
        // The expiry thread starts as soon as the table is ready and runs until close().
        new Thread(this).start();
    }
    
    public String getTableName() {
        return tableName;
    }
    
    /**
     * set the base result directory. all result files placed in here.
     */
    public void setVersionDir(String verDir) {
        this.versionDir = verDir;
        folderManager = new ResultFolderManager(versionDir, 
            ServerEnv.getMaxVersionAmountPerSubfolder());
    }
    
    public ResultFolderManager getResultFolderManager() {
        return folderManager;
    }
    
    public void setVersionLimitTable(VersionLimitTable limitTable) {
        this.limitTable = limitTable;
    }
    
    /** close this object. release all allocated resources */
    public void close() {
        // Clearing running ends the expiry loop after its current sleep. The waits below let a
        // running expireDelete or background file deletion finish before the statement and
        // connection are closed.
        running = false;
        try {
            // Dropping the shared instance lets the next newInstance call build a fresh table
            // object.
            versionTable = null;
            while(expiring)
                Thread.sleep(1000);
            while(deleting)
                Thread.sleep(1000);
            insertStatement.close();
            super.close();
        }
        catch(Exception e) {
            ServiceLogger.logError(e, 3);
        }
    }
        
    /**
     * add a result version to table
     * @param cat file name of the catalog.
     * @param rpt file name of the report template.
     * @param origFile the generated result file.
     * @param sourceDir the directory of the generated result files.
     * @param targetDir the directory the result files are copied to.
     * @param params the report parameters, may be null.
     * @param submitter the submitter who launched the report generation.
     */
    public void publishResultToVersion(String cat, String rpt, 
        String origFile, String sourceDir, String targetDir, 
        Properties params, String submitter) throws RemoteException {
        //generate result full file name
        String fn = CSUtil.getNameWithoutExt(rpt);
        // A null result means no result folder is available, and the publish is refused before
        // anything is copied.
        String baseDir = folderManager.getNextResultName(fn);
        if(baseDir == null)
            throw new ServerException(
                JCliResource.getMessage("CS_ERR_47"));
        // subName keeps its leading separator. A baseDir of "/a/rpt_3" gives "/a/rpt_3/rpt_3".
        // baseDir must contain a separator, otherwise substring(-1) throws.
        String subName = baseDir.substring(baseDir.lastIndexOf(File.separator));
        //result full file name
        String resultFileName = baseDir + subName;
        String prefixFile = CSUtil.getNameWithoutExt(origFile);
        String ext = CSUtil.getExtName(origFile);
        
        JRResultFiles resultFiles = new JRResultFiles(resultFileName, ext, 0L,
            0L, 0L);
        int prelength = 0;
        // The prefix is cut at the first underscore. A name "sales_1" gives prefix "sales" with
        // prelength 5, so the source file "sales_1_2.png" is copied to targetFileName +
        // "_1_2.png".
        int pos = prefixFile.indexOf('_');
        if(pos != -1) {
            prefixFile = prefixFile.substring(0, pos);
        }
        prelength = prefixFile.length();
        String targetFileName = targetDir + resultFileName;
        
        PrefixFilenameFilter filter = new PrefixFilenameFilter(prefixFile);
        // File.list returns null when sourceDir is not a readable directory, and the length read
        // below then throws.
        String[] resultFiles2 = new File(sourceDir).list(filter);
        int resultAmount = resultFiles2.length;
        if(resultAmount > 0) {
            for(int i = 0; i < resultAmount; i++) {
                String resultFile =  resultFiles2[i];
                String resFile = 
                        targetFileName + resultFile.substring(prelength);
                // sourceDir is joined without a separator, so it must already end with one.
                SchdTools.copyFile(new File(sourceDir + resultFile), 
                    new File(resFile));
                String ext2 = CSUtil.getExtName(resultFile);
                // HTML pages refer to their sibling files by the old prefix. Rewriting the prefix
                // to the new base name keeps those links pointing at the copied files.
                if(ext2.equals(".html")) {
                    String o_fn = prefixFile;
                    String newName = 
                        resultFileName.substring(resultFileName.lastIndexOf(
                        File.separator) + 1, resultFileName.length());
                    SchdTools.replaceStringInFile(resFile, o_fn, newName);
                }
            }
        }
        //recreate .param file
        String paramFile = null;
        File f = null;
        FileOutputStream fos = null;
        try {
            // The .param file is written only when parameters are given. Expression values are
            // evaluated first. Each entry becomes one key=value line in the platform default
            // encoding, with no escaping.
            if(params != null) {
                paramFile = resultFileName + ".param";
                f = new File(targetDir, paramFile);
                fos = new FileOutputStream(f);
                ParamUtil.evalExpressionValues(params);
                //use property value instead of param value
                Enumeration e = params.keys();
                while(e.hasMoreElements()) {
                    String key = (String)e.nextElement();
                    Object obj = params.get(key);
                    String buf0 = key + "=" + obj + "\n";
                    fos.write(buf0.getBytes());
                }
                fos.close();
            }
        }
        catch(IOException ioe) {
            if(fos != null) {
                try { fos.close();}
                catch(IOException e) { 
                    ServiceLogger.logError(e, 3); 
                }
            }
            ServiceLogger.logError(ioe, 2);
            throw new ServerException("", ioe);
        }
        String resultFile = resultFileName + ext;
        //rst feature support
        String defaultRST = sourceDir + CSUtil.getNameWithoutExt(origFile) + 
            ".rst";
        resultFileName = 
            (new File(defaultRST)).exists() ? resultFileName + ".rst" : null;
        //record it
        addRecord(null, cat, rpt, paramFile, resultFiles.getSharedPrefix(), 
            null, submitter, resultFiles.getResultFormats(), new Date(),
            null, 0, false);
        
    }
    
    /**
     * add a version record to DB and keep the added version amount less than 
     * or equal <CODE>maxAmount</CODE>
     * @param versionName name for this version.
     * @param cat the catalog file.
     * @param rpt the report file.
     * @param param the report parameter file.
     * @param resultFile the generated version file.
     * @param taskID the task ID.
     * @param submitter the submitter who launched the report generation.
     * @param resultFormats the preferred formats for report generation.
     * @param createdTime the created time.
     * @param expirationTime the expiration time.
     * @param launchType the report launch type.
     * @param expire whether versions are expired.
     */
    public synchronized ResultVersionRecord addRecord(String versionName, 
        String cat, String rpt, String param, String resultFile, String taskID,
        String submitter, long resultFormats, Date createdTime, 
        Date expirationTime, int launchType, boolean expire) 
        throws RemoteException {
        //construct the new record
        int versionID = 1;
        // The row is inserted and committed before the limit is checked. The new record therefore
        // counts toward the amount compared below.
        ResultVersionRecordImpl record = new ResultVersionRecordImpl(
            versionName, cat, rpt, param, resultFile, taskID, submitter, 
            resultFormats, createdTime, expirationTime, launchType, expire,
            versionID, -1);
        //insert record into DB table
        try {
            insertRow(record);
            super.checkDoCommit(false);
        }
        catch(Exception e) {
            //if failed once, throw an exception
            throw new RemoteException("FailedInsertRecord", e);
        }
        //get configured max amount of report
        int maxAmountPerReport = limitTable.getMaxAmount(
            record.catalogFile, record.reportFile, record.submitter);
        ResultVersionRecordImpl recordRef = null;
        //delete oldest records
        sqlbuf.delete(0, sqlbuf.length());
        sqlbuf.append(" CatFile='").append(escapeSql(record.catalogFile)).append("'");
        sqlbuf.append(" AND RptFile='").append(escapeSql(record.reportFile)).append("'");
        // A null or empty submitter leaves the condition matching versions from every submitter.
        if(record.submitter != null && record.submitter.length() != 0)
            sqlbuf.append(" AND Submitter='").append(escapeSql(record.submitter)).append("'");
        String condition = sqlbuf.substring(0);
        int recordsAmount = super.getRecordsAmount(tableName, condition);
        //if amount of records exceeds configured max amount,
        //then delete the oldest record
        if(maxAmountPerReport > 0 && maxAmountPerReport < recordsAmount) {
            sqlbuf.delete(0, sqlbuf.length());
            sqlbuf.append("SELECT * FROM ").append(tableName)
                .append(" WHERE ID IN(");
            sqlbuf.append("SELECT MIN(ID) FROM ").append(tableName)
                .append(" WHERE ");
            sqlbuf.append(condition).append(")");
            ResultSet rs = null;
            PreparedStatement pstmt = null;
            try {
                rs = stmt.executeQuery(sqlbuf.substring(0));
                if(rs.next()) {
                    recordRef = readRecord(rs);
                    // The database row is removed before its files, so a file-deletion problem
                    // never leaves a row pointing at missing files.
                    removeRecord(recordRef);
                    deleteRecordFiles(recordRef);
                }
            }
            catch(SQLException sqle) {
                throw new RemoteException("FailedInsertRecord", sqle);
            }
            finally {
                try {
                    rs.close();        
                }
                catch(Exception e) {
                    ServiceLogger.logError(e, 3);
                }
            }
        }
        return record;
    }
    
    /** 
     * delete a record from DB and release relative resource .
     * 
     * @param versionID the identifier of a version record.
     */
    public synchronized void delRecord(int versionID) throws RemoteException {
        ResultVersionRecordImpl record = 
            (ResultVersionRecordImpl)getRecord(versionID);
        if(record == null)
            return;
        try {
            removeRecord(record);
            deleteRecordFiles(record);
        }
        catch(Exception e) {
            throw new RemoteException("FailedDeleteRecord", e);
        }
    }
    
    /** get a single version record from DB directly. 
     * 
     * @param versionID the specified version ID.
     * @return a <CODE>ResultVersionRecord</CODE> instance.
     */
    public synchronized ResultVersionRecord getRecord(int versionID) 
        throws RemoteException {
        ResultVersionRecordImpl record = null;
        ResultSet rs = null;
        sqlbuf.delete(0, sqlbuf.length());
        sqlbuf.append("SELECT * FROM ").append(tableName);
        // VersionId is compared as a quoted literal.
        sqlbuf.append(" WHERE VersionId='").append(versionID).append("'");
        try {
            rs = stmt.executeQuery(sqlbuf.substring(0));
            if(rs.next())
                record = readRecord(rs);
        }
        catch(Exception e) {
            throw new RemoteException("FailedSelectRecord", e);
        }
        finally {
            try {
                rs.close();
            }
            catch(Exception e) {
                ServiceLogger.logError(e, 3);
            }
        }
        return record;
    }
    
    /** query the version 
     * @param cat file name of the catalog.
     * @param rpt file name of the report template.
     * @param taskID the task ID. 
     * @param submitter the report submitter name.
     * @param createdTime the created time.
     * @param reportLaunchType the type how the report was launched.
     * @return a vector object with None-empty(no-null) elements. These 
     * elements are instances of <CODE>ResultVersionRecord</CODE>.
     */
    public synchronized Vector getRecords(String cat, String rpt, 
        String taskID, String submitter, Date createdTime, int reportLaunchType)
        throws RemoteException {
        sqlbuf.delete(0, sqlbuf.length());
        sqlbuf.append("SELECT * FROM ").append(tableName).append(" WHERE ");
        // With -1, any launch type matches. The LaunchType clause always opens the WHERE, so every
        // later clause can begin with AND.
        if(reportLaunchType != -1)
            sqlbuf.append(" LaunchType=").append(reportLaunchType);
        else
            sqlbuf.append(" LaunchType!=-1");
        if(cat != null)
            sqlbuf.append(" AND CatFile='").append(escapeSql(cat)).append("'");
        if(rpt != null)
            sqlbuf.append(" AND RptFile='").append(escapeSql(rpt)).append("'");
        if(taskID != null)
            sqlbuf.append(" AND TaskId='").append(escapeSql(taskID)).append("'");
        if(submitter != null && submitter.length() != 0)
            sqlbuf.append(" AND Submitter='").append(escapeSql(submitter)).append("'");
        if(createdTime != null) {
            // Creation time is matched exactly to the millisecond.
            sqlbuf.append(" AND CreatedTime=");
            sqlbuf.append(String.valueOf(createdTime.getTime()));
        }
        //use descending order to display
        sqlbuf.append(" ORDER BY ID DESC");
        try {
            // The configured maximum caps how many rows come back. Zero returns all rows.
            int amount = limitTable.getMaxAmount(cat, rpt, submitter);
            return queryRecords(sqlbuf.substring(0), amount);
        }
        catch(Exception e) {
            throw new RemoteException("FailedSelectRecord", e);
        }
    }
    
    /**
     * get all version records.
     */
    public synchronized Vector getAllRecords() throws RemoteException {
        sqlbuf.delete(0, sqlbuf.length());
        sqlbuf.append("SELECT * FROM ").append(tableName);
        sqlbuf.append(" ORDER BY ID DESC");
        try {
            // Zero lifts the row cap, so every version is returned.
            return queryRecords(sqlbuf.substring(0), 0);
        }
        catch(Exception e) {
            throw new RemoteException("FailedSelectRecord", e);
        }
        
    }
    
    /** keep at most the given amount of versions of a report */
    public synchronized void adjustAmount(String cat, String rpt, 
        String submitter, int adjustment) throws RemoteException {
        try {
            trimRecords(cat, rpt, submitter, adjustment);
        }
        catch(Exception e) {
            throw new RemoteException("FailedAdjustAmount", e);
        }
    }
    
    /** delete expired versions */
    public synchronized void expireDelete() throws RemoteException {
        Date date = new Date();
        ResultVersionRecordImpl record = null;
        sqlbuf.delete(0, sqlbuf.length());
        sqlbuf.append("SELECT * FROM ").append(tableName);
        // This selects rows flagged to expire whose expiration time in epoch milliseconds is at or
        // before now.
        sqlbuf.append(" WHERE Expire=").append(true);
        sqlbuf.append(" AND ExpirationTime<=").append(date.getTime());
        try {
            Vector v = queryRecords(sqlbuf.substring(0), 0);
            while(!v.isEmpty()) {
                record = (ResultVersionRecordImpl)v.remove(0);
                removeRecord(record);
                deleteRecordFiles(record);
            }
        }
        catch(Exception e) {
            throw new RemoteException("FailedSelectRecord", e);
        }
    }
    
    /**
     * insert a version record to DB.
     * @param record the record to be inserted.
     */
    public void insertRecord(ResultVersionRecordImpl record) throws RemoteException {
        try {
            insertRow(record);
            super.checkDoCommit(false);
        }
        catch(Exception e) {
            throw new RemoteException("FailedInsertRecord", e);
        }
    }
    
    /**
     * delete expired records every 24 minutes.
     */
    public void run() {
        // 1440000 ms is 24 minutes between expiry passes.
        long interval = 1440000L;
        while(running) {
            try {
                // The expiring flag tells close() to wait while expired versions are being
                // removed.
                expiring = true;
                expireDelete();
                expiring = false;
            }
            catch(Exception e) {
                expiring = false;
                super.logException(e);
            }
            Thread.yield();
            try {
                Thread.sleep(interval);
            }
            catch(Exception e) {
                super.logException(e);
            }   
        }
    }
    
    public static VersionTableImpl newInstance(String dbUrl, String user, 
        String password, String contextName) throws RemoteException {
        // Only one instance exists. Later calls ignore their arguments and return it.
        if(versionTable == null)
            versionTable = new VersionTableImpl(dbUrl, user, password, 
                contextName);
        return versionTable;
    }
    
    public static VersionTable getVersionTable() {
        return versionTable;
    }
    
    /**
     * if this object is garbage collected, then invoke this method
     */
    protected void finalize() {
        // Releases the statement and connection if close() was never called.
        close();
    }
    
    //relative SQL Statement
    private static final String CREATE_COLUMNS = 
        " id\t\t\t\tINTEGER NOT NULL IDENTITY," +
        " VersionId\t\t\tINTEGER NOT NULL," +
        " VersionName\t\tVARCHAR(256)," +
        " CatFile           VARCHAR(256)," +
        " RptFile           VARCHAR(256)," +
        " ParamFile         VARCHAR(256)," +
        " ResultFile        VARCHAR(256)," +
        " TaskId\t\t\tVARCHAR(128)," +
        " Submitter\t\t\tVARCHAR(128)," +
        " ResultFormats     BIGINT," +
        " CreatedTime  \t\tBIGINT," +
        " ExpirationTime    BIGINT," +
        " LaunchType        INTEGER," +
        " Expire        \tBIT," +
        " UNIQUE(id, VersionId)";
        
    /**
     * The 13 placeholders follow the column list. insertRow binds them in the same order.
     */
    private static final String INSERT_VALUES_SQL = 
        (" (VersionId,VersionName,CatFile,RptFile,ParamFile,ResultFile,") +
        (" TaskId,Submitter,ResultFormats,CreatedTime,ExpirationTime,") +
        (" LaunchType,Expire)") +
        (" VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?);");
          
    private static VersionTableImpl versionTable = null;
    
    private boolean deleting = false;
    
    /** doubles single quotes so a value can be put in a quoted SQL literal */
    private static String escapeSql(String value) {
        // Doubling quotes turns "O'Brien" into "O''Brien" inside a quoted literal. Null is
        // returned as null.
        return value == null ? null : value.replace("'", "''");
    }
    
    /** put a record into DB internally */
    private void insertRow(ResultVersionRecordImpl record) throws SQLException {
        insertStatement.setInt(1, record.versionID);
        insertStatement.setString(2, record.versionName);
        insertStatement.setString(3, record.catalogFile);
        insertStatement.setString(4, record.reportFile);
        insertStatement.setString(5, record.paramFile);
        insertStatement.setString(6, record.resultFile);
        insertStatement.setString(7, record.taskID);
        insertStatement.setString(8, record.submitter);
        insertStatement.setLong(9, record.resultFormats);
        // Created time must be non-null. Both times are stored as epoch milliseconds, and a null
        // expiration time is stored as 0.
        insertStatement.setLong(10, record.createdTime.getTime());
        insertStatement.setLong(11, record.expirationTime == null ? 0L
            : record.expirationTime.getTime());
        insertStatement.setInt(12, record.launchType);
        insertStatement.setBoolean(13, record.expire);
        insertStatement.executeUpdate();
    }

    private ResultVersionRecordImpl readRecord(ResultSet rs) throws SQLException {
        ResultVersionRecordImpl record = new ResultVersionRecordImpl();
        record.id = rs.getInt("id");
        record.versionID = rs.getInt("VersionID");
        record.versionName = rs.getString("VersionName");
        record.catalogFile = rs.getString("CatFile");
        record.reportFile = rs.getString("RptFile");
        record.paramFile = rs.getString("ParamFile");
        record.resultFile = rs.getString("ResultFile");
        record.taskID = rs.getString("TaskId");
        record.submitter = rs.getString("Submitter");
        record.resultFormats = rs.getLong("ResultFormats");
        // A NULL time column reads as 0 and becomes the epoch date.
        record.createdTime = new Date(rs.getLong("CreatedTime"));
        record.expirationTime = new Date(rs.getLong("ExpirationTime"));
        record.launchType = rs.getInt("LaunchType");
        record.expire = rs.getBoolean("Expire");
        
        return record;
    }
    
    /** delete a single record   */
    private void removeRecord(ResultVersionRecordImpl record) 
        throws RemoteException {
        // This deletes only the row with this id.
        super.delRecord(tableName, 
            "id=" + record.id, false);
    }
    
    private void deleteRecordFiles(ResultVersionRecordImpl record) {
        if(record == null)
            return;
        //delete the result version
        boolean deleted = new File(record.resultFile).delete();
        //s1: directory of the result, s0: its parent directory
        String s0 = null;
        String s1 = null;
        // For "sub/rpt_3/rpt_3.pdf", s1 is "sub/rpt_3" (the version directory) and s0 is "sub"
        // (the folder whose result count drops).
        int pos = record.resultFile.lastIndexOf(File.separator);
        if(pos != -1) {
            s1 = record.resultFile.substring(0, pos);
            pos = s1.lastIndexOf(File.separator);
            if(pos != -1)
                s0 = s1.substring(0, pos);
        }
        else
            s1 = record.resultFile;
        if(s1 != null && s1.length() > 0) {
            //delete legacy files
            //1.delete version directory
            if(versionDir != null)
                SchdTools.deleteDir(versionDir + s1);
            //2.decrease result amount
            if(s0 != null)
                folderManager.decreaseResultAmount(s0);
            //3. delete param file
            //release parameter file
            try {
                // The parameter file is released even if the directory removal did nothing. A
                // failure here is only logged.
                ParameterFileManager.getInstance().delete(record.paramFile);
            }
            catch(RptServerException e) {
                ServiceLogger.logError(e);
            }
        }
    }
    
    private void trimRecords(String cat, String rpt, String submitter, 
        int amount) throws RemoteException, SQLException, Exception {
        int maxAmountPerReport = amount;
        Vector resultRecords = new Vector();
        ResultVersionRecordImpl record = null;
        ResultSet rs = null;
        sqlbuf.delete(0, sqlbuf.length());
        sqlbuf.append(" CatFile='").append(escapeSql(cat)).append("'");
        sqlbuf.append(" AND RptFile='").append(escapeSql(rpt)).append("'");
        if(submitter != null && submitter.length() != 0)
            sqlbuf.append(" AND Submitter='").append(escapeSql(submitter)).append("'");
        String condition = sqlbuf.substring(0);
        int recordsAmount = super.getRecordsAmount(tableName, condition);
        // A limit of zero or less means unlimited, as in addRecord.
        if(maxAmountPerReport > 0 && recordsAmount > maxAmountPerReport) {
            sqlbuf.delete(0, sqlbuf.length());
            sqlbuf.append("SELECT * FROM ").append(tableName);
            sqlbuf.append(" WHERE ").append(condition);
            //need sort
            sqlbuf.append(" ORDER BY ID DESC");
            //don't set max row amount
            resultRecords = queryRecords(sqlbuf.substring(0), 0);
            //get the first redundant one
            record = (ResultVersionRecordImpl)resultRecords.get(maxAmountPerReport);
            //delete the rest records: id <= startID
            sqlbuf.delete(0, sqlbuf.length());
            sqlbuf.append(" CatFile='").append(escapeSql(cat)).append("'");
            sqlbuf.append(" AND RptFile='").append(escapeSql(rpt)).append("'");
            if(submitter != null && submitter.length() != 0)
                sqlbuf.append(" AND Submitter='").append(escapeSql(submitter)).append("'");
            //delete condition
            sqlbuf.append(" AND id<=").append(record.id);
            super.delRecord(tableName, sqlbuf.substring(0), false);
            //delete all legacy files, in a background thread if there are many
            if(15 > (recordsAmount - maxAmountPerReport)) {
                for(int i = maxAmountPerReport; i < recordsAmount; i++) {
                    record = (ResultVersionRecordImpl)resultRecords.get(i);
                    deleteRecordFiles(record);
                }
                resultRecords.clear();
            }
            else {
                class DeleteThread implements Runnable {
                    private Vector records = null;
                    private int start = 0;
                    private int end = 0;
                    public DeleteThread(Vector records, int start, int end) {
                        this.records = records;
                        this.start = start;
                        this.end = end;
                    }
                    public void run() {
                        // The deleting flag makes close() wait until this file cleanup has
                        // finished.
                        deleting = true;
                        ResultVersionRecordImpl record = null;
                        if(records != null) {
                            //delete all legacy files
                            for(int i = start; i < end; i++) {
                                record = (ResultVersionRecordImpl)records.get(i);
                                try {
                                    deleteRecordFiles(record);
                                }
                                catch(Exception e) {
                                    ServiceLogger.logError(e, 3);
                                }
                            }
                            records.clear();
                        }
                        deleting = false;
                    }
                }
                Thread t = new Thread(new DeleteThread(resultRecords, 
                    maxAmountPerReport, recordsAmount));
                t.start();
            }
        }
    }
    
    /**
     * do query
     */
    private Vector queryRecords(String sql, int maxAmount) throws SQLException {
        Vector v = new Vector();
        // Max rows is stored on the shared statement, so every query sets it again. Zero means no
        // limit, and rows past the cap are dropped silently.
        stmt.setMaxRows(maxAmount);
        ResultSet rs = stmt.executeQuery(sql);
        while(rs.next()) {
            v.add(readRecord(rs));
        }
        try {
            rs.close();
        }
        catch(Exception e) {
            ServiceLogger.logError(e, 3);
        }
        return v;
    }
    
}
