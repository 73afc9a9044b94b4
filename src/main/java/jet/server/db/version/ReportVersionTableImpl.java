package jet.server.db.version;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;
import java.util.Vector;

import jet.server.ServerEnv;
import jet.server.api.db.Database;
import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.db.core.trans.ExecuteCallback;
import jet.server.db.core.trans.LockException;
import jet.server.db.event.RecordEventListener;
import jet.server.db.event.RecordEventListenerManager;
import jet.server.db.event.RecordEventType;
import jet.server.db.event.VersionRecordEvent;
import jet.server.intf.version.ReportVersionTable;
import jet.server.log.ServiceLogger;

/**
 * Table REPORTVERSION_3 holds report versions. Version numbers count per resource, while the id
 * column is one sequence for the whole table. Rows of the two legacy tables are merged in while
 * the table is built.
 */
public class ReportVersionTableImpl extends TableImpl implements Table, ReportVersionTable{
	//Table's name 
	public static final String TABLE_NAME = "REPORTVERSION_3";

	/**
	 * These are older table names whose rows the upgrade calls in the constructor copy into this
	 * table.
	 */
	private static String LEGACY_TABLE_2 = "REPORTVERSION_2";
	private static String LEGACY_TABLE_1 = "REPORTVERSION_1";

	// Field's name
	private static final String[] FIELD_NAMES = {
		"versionNumber", "versionName", "resourceID",
		"creator", "createdTime", "modifier", "modifiedTime",
		"reportFile","id"
	};
 	
	/** 
	 * construct instance and register its listeners
	 */
	public static ReportVersionTableImpl newInstance(Database database, UpdateDetailsTable updateDetails) {
		// Returns null after logging if construction or listener registration fails, so callers
		// must check for null.
		try {
			ReportVersionTableImpl instance = new ReportVersionTableImpl(database, updateDetails);
			// Listeners are registered only after the constructor has finished, so events fired
			// during construction reach no one.
			RecordEventListenerManager.initListener(instance);
			return instance;
		} catch (Exception ex) {
			ServiceLogger.logError(1640001, TABLE_NAME, 1);
			ServiceLogger.logError(ex, 1);
		}
		return null;
	}
	
	/*
	 * Construct method
	 */
	private ReportVersionTableImpl(Database database, UpdateDetailsTable udt) throws InstantiationException, SQLException {		
		// Every field must be appended before the createTable call below, which is passed this
		// table.
		super(database, TABLE_NAME);
		// Methods below reach fields by position (0 to 8), so this order must match FIELD_NAMES.
		// id is appended last.
		super.append(new FieldImpl(getName(), FIELD_NAMES[0], JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[1], JDBCType.VARCHAR, 128, 0, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[2], JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[3], JDBCType.VARCHAR, 128, 0, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[4], JDBCType.BIGINT, 0, 1, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[5], JDBCType.VARCHAR, 128, 0, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[6], JDBCType.BIGINT, 0, 1, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[7], JDBCType.VARCHAR, 512, 1, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[8], JDBCType.BIGINT, 0, 7, 0));
		// The table is created only when absent, so rows survive a restart.
		if (!database.tables().contains(super.getName())) adapter.createTable(this);
		((DatabaseImpl)database).append(this);
				
		// Try to upgrade old table
		super.upgradeOldTable(database, udt, LEGACY_TABLE_1);
		super.upgradeOldTable(database, udt, LEGACY_TABLE_2);
		
		try {
			// This runs after both legacy merges, so the id sequence starts past every merged id.
			// A maximum id of 41 seeds 42; an empty table gives -1 + 1 = 0.
			adapter.setID(this, fields(FIELD_NAMES[8]), queryMaxID() + 1);
		} catch (SQLException e) {
			// A failed seed is only logged. Construction still completes and the table is
			// returned.
			ServiceLogger.logError(e);
		}
	}	

	/**
	 * Legacy rows go through mergeOldRecords, so their report paths are rewritten on the way in.
	 */
	protected void mergeOldTable(Table oldTable) throws SQLException {
		mergeOldRecords(oldTable);
	}
	
	/**
	 * <p>Description: Add report version record</p>
	 * @param versionName add report version name
	 * @param resourceID	report version resourceID
	 * @param creator		report version creator
	 * @param createdTime	report version created time
	 * @param modifier		report version modifier
	 * @param modifiedTime  report version modified time
	 * @param reportFile   report version report file
	 * @return versionID of report version after added
	 */
	public synchronized int addRecord(String versionName, int resourceID, String creator, 
		long createdTime, String modifier, long modifiedTime, String reportFile) {
		
		// Slots follow FIELD_NAMES by index. Slot 0, the version number, is filled later inside
		// the lock, because it depends on the rows already stored.
		final FieldValue[] fields = super.fields().values();
		fields[1].setValue(versionName);
		fields[2].setValue(new Integer(resourceID));
		fields[3].setValue(creator);
		fields[4].setValue(new Long(createdTime));
		fields[5].setValue(modifier);
		fields[6].setValue(new Long(modifiedTime));
		// Paths are stored relative to the history directory. With / as separator,
		// "/srv/history/a/b.cat" under "/srv/history" becomes "a/b.cat". Paths outside it are kept
		// unchanged.
		final String storedPath = toRelativePath(reportFile, getHistDir());		
		fields[7].setValue(storedPath);
		// The id comes from the adapter outside the table lock. Because this method is
		// synchronized, two adds on this instance do not interleave.
		fields[8].setValue(new Integer(fetchID()));
		try {
			ExecuteCallback dbEILcb = new ExecuteCallback(){
				public Object execute(Connection conn) throws SQLException{
					// The version number is read and the row inserted inside the table lock, so
					// two adds for one resource cannot both see the same maximum and get the same
					// number.
					int newVersionID = nextVersionID(resourceID);	
					fields[0].setValue(newVersionID);						
					insert(fields);	
					return newVersionID;
				}				
			};
			// Returns -1 if the insert fails or the lock cannot be taken.
			int newVersionID = (Integer)((DatabaseImpl)super.getDatabase()).getTransExecutor().executeInLock(TABLE_NAME, dbEILcb);
			ReportVersionRecord dummyRecord = new ReportVersionRecord();
			dummyRecord.setVersionID(newVersionID);
			// The event is fired after the lock is released. Its record carries only the version
			// ID, plus the stored relative path.
			fireEvent(RecordEventType.inserted, dummyRecord, storedPath);
			return newVersionID;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return -1;
		} catch (LockException e) {
			ServiceLogger.logError(e);
			return -1;
		}
	}

	/**
	 * <p>Description: get report version record</p>
	 * @param versionID		report version ID
	 * @param resourceID	report version resourceID
	 * @return report version record, empty if not found
	 */
	public synchronized Object getRecord(int versionID, int resourceID) {	
		
		// A failed query also returns this record, after the error is logged.
		ReportVersionRecord value = new ReportVersionRecord();		
		Recordset recordset = null;	
		ParameterMetaInfo criteriaDesc = new ParameterMetaInfo();
		try {						
			// Both keys are bound as INTEGER parameters, so a match needs both the version number
			// and the resource.
			criteriaDesc.add(super.fields(0).getName(), String.valueOf(versionID), Types.INTEGER);
			criteriaDesc.add(super.fields(2).getName(), String.valueOf(resourceID), Types.INTEGER);
			String criteria = "WHERE " + super.fields(0).getName() + "=?" +
				" AND " + super.fields(2).getName() + "=?";
		    		
			recordset = super.query(fields().toArray(), criteria, criteriaDesc, true);
						
			// If there is no match, the record is returned with its defaults rather than null.
			if (recordset.next()){								
				value.setVersionID(recordset.getInt(FIELD_NAMES[0]));
				value.setVersionName(recordset.getString(FIELD_NAMES[1]));
				value.setResourceID(recordset.getInt(FIELD_NAMES[2]));
				value.setCreator(recordset.getString(FIELD_NAMES[3]));
				value.setCreatedTime(recordset.getLong(FIELD_NAMES[4]));
				value.setModifier(recordset.getString(FIELD_NAMES[5]));
				value.setModifiedTime(recordset.getLong(FIELD_NAMES[6]));
				value.setReportFile(recordset.getString(FIELD_NAMES[7]));
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);	
		}finally{
			try {
				// Close errors are logged and swallowed, so the read result is still returned.
				if (recordset != null) recordset.close();
				recordset = null;
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		
		return value;
	}
	
	/**
	 * <p>Description: delete report version record</p>
	 * @param versionID		deleted report version ID
	 * @param resourceID	report version resourceID
	 * @return flag of report version after deleted 
	 */
	public synchronized boolean delRecord(int versionID, int resourceID) {	
		// The record is read before deleting so the event can carry its report file. If nothing
		// matches, the record is empty, and the event still fires even when no row was deleted.
		ReportVersionRecord cvr = (ReportVersionRecord)getRecord(versionID, resourceID);
		try {
			int cnt = 0;
			StringBuffer criteria = new StringBuffer();			
			ParameterMetaInfo criteriaDesc = new ParameterMetaInfo();			
			// Each parameter is added in the same order as its "?" in the criteria: resource
			// first, then version. Keep the two in step.
			criteriaDesc.add(super.fields(2).getName(), String.valueOf(resourceID), Types.INTEGER);
			criteria.append(" WHERE ").append(super.fields(2).getName()).append("=?");
			criteriaDesc.add(super.fields(0).getName(), String.valueOf(versionID), Types.INTEGER);
			criteria.append(" AND ").append(super.fields(0).getName()).append("=?");
			cnt = super.delete(criteria.toString(), criteriaDesc);			
			fireEvent(RecordEventType.deleted, cvr, cvr.getReportFile());
			// True only when at least one row was removed. A failed delete returns false and fires
			// no event.
			return cnt > 0;
				
		}catch(SQLException e ){
			ServiceLogger.logError(e);				
		}
		
		return false;
	}
	/**
	 * <p>Description: delete all report version record for one </p>
	 * @param resourceID report version record belong to 
	 * @return boolean
	 */
	public synchronized boolean delRecords(int resourceID) {	
		// All records are read before the delete so each deleted row's report file can be sent in
		// an event.
		Vector records = getAllRecords(resourceID);
		try {
			int cnt = 0;
			StringBuffer criteria = new StringBuffer();			
			ParameterMetaInfo criteriaDesc = new ParameterMetaInfo();			
			criteriaDesc.add(super.fields(2).getName(), String.valueOf(resourceID), Types.INTEGER);
			criteria.append(" WHERE ").append(super.fields(2).getName()).append("=?");
			// Every row of the resource is removed in one statement.
			cnt = super.delete(criteria.toString(), criteriaDesc);
			// One event fires for each record read before the delete, and all of them fire after
			// it.
			for (Object object : records) {
				ReportVersionRecord vr = (ReportVersionRecord) object;
				fireEvent(RecordEventType.deleted, vr, vr.getReportFile());
			}
			return cnt > 0;				
			}catch(SQLException e ){
				ServiceLogger.logError(e);				
			}		
		return false;
	}

	/**
	 * <p>Description: get all report version records that resouce has</p>
	 * @param resouceID
	 * @return vector of report version record
	 */
	public synchronized Vector getAllRecords(int resouceID) {
		
		ReportVersionRecord record;
		Vector values = new Vector();		
		Recordset recordset = null;	
		ParameterMetaInfo criteriaDesc = new ParameterMetaInfo();
		try {			
			criteriaDesc.add(super.fields(2).getName(), String.valueOf(resouceID), Types.INTEGER);
			String criteria = "WHERE " + super.fields(2).getName() + "=?";				
			recordset = super.query(fields().toArray(), criteria, criteriaDesc, true);
			while(recordset.next()){
				record = new ReportVersionRecord();
				record.setVersionID(recordset.getInt(FIELD_NAMES[0]));
				record.setVersionName(recordset.getString(FIELD_NAMES[1]));
				record.setResourceID(recordset.getInt(FIELD_NAMES[2]));
				record.setCreator(recordset.getString(FIELD_NAMES[3]));
				record.setCreatedTime(recordset.getLong(FIELD_NAMES[4]));
				record.setModifier(recordset.getString(FIELD_NAMES[5]));
				record.setModifiedTime(recordset.getLong(FIELD_NAMES[6]));
				record.setReportFile(recordset.getString(FIELD_NAMES[7]));
				values.add(record);
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}finally{
			try {
				if (recordset != null) recordset.close();
				recordset = null;
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		
		return values;		
		
	}
	
	/**
	 * <p>Description: merge old table</p>
	 * @param srcTbl old table
	 * @throws SQLException
	 */
	private void mergeOldRecords(Table srcTbl) throws SQLException {		
		Recordset srcData = srcTbl.query(srcTbl.fields().toArray(), null, false);
	   	while (srcData.next()) {
	   		// The legacy table must have a reportFile column, because the value is read and
	   		// written back by name.
	   		String catFilePath = srcData.fields(FIELD_NAMES[7]).getString();
	   		// Legacy rows get their report path rewritten to the relative form before being
	   		// copied into this table.
	   		srcData.fields(FIELD_NAMES[7]).setValue(toRelativePath(catFilePath, getHistDir()));
	   		// Each legacy row is inserted with the source row's field values, except for the
	   		// rewritten path.
	   		super.insert(srcData.fields());
	   	}	
        srcData.close();		
	}	
		
	/**
	 * <p>Description: get report version next version ID</p>
	 * @return int next report version ID
	 */
	private synchronized int nextVersionID(int resouceID){
		Number maxValue = null;
		try {
			StringBuffer criteria = new StringBuffer();			
			ParameterMetaInfo criteriaDesc = new ParameterMetaInfo();
			criteriaDesc.add(super.fields(2).getName(), String.valueOf(resouceID), Types.INTEGER);
			criteria.append(" WHERE ").append(super.fields(2).getName()).append("=?");
			maxValue = super.queryMaxValue(FIELD_NAMES[0], criteria.toString(), criteriaDesc, true);
		} catch (SQLException se ) {
			// The error is only logged. maxValue stays null, so a failed query also yields version
			// 1.
			ServiceLogger.logError(se);			
		}
		// Version numbers count per resource: existing 1, 2 and 5 give 6. No rows, or a maximum of
		// zero or less, gives 1.
		return (maxValue == null || maxValue.intValue() <= 0)? 1: maxValue.intValue() + 1;
	}

	/**
	 * <p>Description: update report version record</p>
	 * @param valueItem record new value
	 * @return boolean flag of updated result
	 */
	public synchronized boolean updateRecord(Object valueItem){
		
		ReportVersionRecord value = (ReportVersionRecord)valueItem;		
		// The record is read before the update so that its old stored path is still available for
		// the events.
		ReportVersionRecord cvr= (ReportVersionRecord) getRecord(value.getVersionID(), value.getResourceID());
		FieldValue[] oldFV = super.fields().values();
		// The copy leaves out the last field, id, so an update writes the other eight columns and
		// the row keeps its id.
		FieldValue[] newFV = new FieldValue[oldFV.length-1];
		for (int i=0;i< oldFV.length-1; i++) {
			newFV[i] = oldFV[i];
		}
		// setting data
		newFV[0].setValue(new Integer(value.getVersionID()));
		newFV[1].setValue(value.getVersionName());
		newFV[2].setValue(new Integer(value.getResourceID()));
		newFV[3].setValue(value.getCreator());
		newFV[4].setValue(new Long(value.getCreatedTime()));
		newFV[5].setValue(value.getModifier());
		newFV[6].setValue(new Long(value.getModifiedTime()));
		// The report file must not be null, because toRelativePath calls startsWith on it.
		newFV[7].setValue(toRelativePath(value.getReportFile(), getHistDir()));		
		
		ParameterMetaInfo criteriaDesc = new ParameterMetaInfo();
		criteriaDesc.add(super.fields(0).getName(), String.valueOf(value.getVersionID()), Types.INTEGER);
		criteriaDesc.add(super.fields(2).getName(), String.valueOf(value.getResourceID()), Types.INTEGER);
		String criteria = " WHERE " + super.fields(0).getName() + "=?" +
			" AND " + super.fields(2).getName() + "=?";
		try {
			// cnt is 0 when no row matches. In that case cvr is the empty record with a null path,
			// so the events below still fire.
			int cnt = super.update(newFV, criteria, criteriaDesc);
			// The stored path read before the update is compared with the stored form of the new
			// path. When they differ, both events fire.
			String oldFilePath = cvr.getReportFile();
			String newFilePath = toRelativePath(value.getReportFile(), getHistDir());
			if (!newFilePath.equals(oldFilePath)) {
				// Both events carry the incoming record, not the one read before the update.
				fireEvent(RecordEventType.deleted, value, oldFilePath);
				fireEvent(RecordEventType.inserted, value, newFilePath);
			}
			return cnt > 0;			
		}catch(SQLException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}
	
	/**
	 * <p>Description: get latest version record</p>
	 * @param resourceID
	 * @return object of report version record
	 */
	public synchronized Object getLatestVerRec(int resourceID){
		Object object = null;
		Number maxValue = null;
		try {		
			StringBuffer criteria = new StringBuffer();			
			ParameterMetaInfo criteriaDesc = new ParameterMetaInfo();
			criteriaDesc.add(super.fields(2).getName(), String.valueOf(resourceID), Types.INTEGER);
			criteria.append(" WHERE ").append(super.fields(FIELD_NAMES[2]).getName()).append("=?");
			// A failed query also leaves maxValue null, so the result is null as well.
			maxValue = super.queryMaxValue(FIELD_NAMES[0], criteria.toString(), criteriaDesc, true);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		// A null maximum means the resource has no versions, and null is returned. This differs
		// from getRecord, which returns an empty record.
		if (maxValue != null) {
			object = getRecord(maxValue.intValue(), resourceID);
		}
		return object;
	}
	
	/**
	 * <p>Description: get earliest version record</p>
	 * @param resourceID
	 * @return object of report version record
	 */
	public synchronized Object getEarliestVerRec(int resourceID){
		Object object = null;
		Number minValue = null;
		try{		
			StringBuffer criteria = new StringBuffer();			
			ParameterMetaInfo criteriaDesc = new ParameterMetaInfo();
			criteriaDesc.add(super.fields(2).getName(), String.valueOf(resourceID), Types.INTEGER);
			criteria.append(" WHERE ").append(super.fields(FIELD_NAMES[2]).getName()).append("=?");
			minValue = super.queryMinValue(FIELD_NAMES[0], criteria.toString(), criteriaDesc, true);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		// A null minimum means the resource has no versions, and null is returned.
		if (minValue != null) {
			object = getRecord(minValue.intValue(), resourceID);
		}
		return object;
	}
	
	/**
	 * <p>Description: get version numbers</p>
	 * @param resouceID
	 */
	public synchronized Vector getVersionNumbers(int resouceID) {
		Vector values = new Vector();
		// Only the version number column is read.
		Field[] field = {fields(FIELD_NAMES[0])};		
		Recordset record = null;
		ParameterMetaInfo criteriaDesc = new ParameterMetaInfo();
		try{
			criteriaDesc.add(super.fields(2).getName(), String.valueOf(resouceID), Types.INTEGER);
			String criteria = "WHERE " + super.fields(2).getName() + "=?";
			record = super.query(field, criteria, criteriaDesc, true);
			while (record.next()){
				values.addElement(new Integer(record.getInt(FIELD_NAMES[0]))) ;
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} finally{
			try {
				record.close();
				record = null;
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return values;
		
	}
	
	/**
	 * <p>Description:get version amount</p>
	 * @param resourceID
	 * @return int
	 */
	public synchronized int getVersionAmount(int resourceID){
		// The count starts at 0, so a failed query returns 0.
		Number sumValue = Integer.valueOf(0);
		try {
			StringBuffer criteria = new StringBuffer();			
			ParameterMetaInfo criteriaDesc = new ParameterMetaInfo();
			criteriaDesc.add(super.fields(2).getName(), String.valueOf(resourceID), Types.INTEGER);
			criteria.append(" WHERE ").append(super.fields(FIELD_NAMES[2]).getName()).append("=?");
			// This counts the versions of the resource: versions 1, 2 and 3 give 3.
			sumValue = Integer.valueOf(super.queryCountValue(FIELD_NAMES[0], criteria.toString(), criteriaDesc, true));
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return sumValue.intValue();
		
	}
	/**
	 * <p>Description: delete earliest version</p>
	 * @param resourceID
	 * @return boolean
	 */
	public synchronized boolean delEarliestVersion(int resourceID){
		Number minValue = null;
		try {
			StringBuffer criteria = new StringBuffer();			
			ParameterMetaInfo criteriaDesc = new ParameterMetaInfo();
			criteriaDesc.add(super.fields(2).getName(), String.valueOf(resourceID), Types.INTEGER);
			criteria.append(" WHERE ").append(super.fields(FIELD_NAMES[2]).getName()).append("=?");
			minValue = super.queryMinValue(FIELD_NAMES[0], criteria.toString(), criteriaDesc, true);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		// A failed query also leaves minValue null, so the method returns false without deleting.
		if (minValue != null) {
			// Removes the row with the smallest version number for this resource, with the same
			// event as delRecord.
			return delRecord(minValue.intValue(), resourceID);
		}else{
			return false;
		}
		
	}
	
	/**
	 * <p>Description: query max ID from table</p>
	 * @return max ID, or -1 if none
	 */
	private synchronized int queryMaxID() {
		Number maxValue = null;
		try {
			maxValue = super.queryMaxValue(FIELD_NAMES[8], null, true);
		} catch (SQLException e) {			
			ServiceLogger.logError(e);
		}
		// An empty table gives -1, so the seeded id becomes 0.
		return maxValue == null ? -1 : maxValue.intValue();
	}
	
	/**
	 * <p>Description: fetch ID</p>
	 * @return return int ID
	 */
	private synchronized int fetchID() {
		try {
			return adapter.getID(this, fields(FIELD_NAMES[8]));
		} catch (SQLException e) {			
			ServiceLogger.logError(e);
		}		
		// If the adapter fails, 1 is returned as the id.
		return 1;
	}
	
	/**
	 * <p>Description:Has external data </p>
	 * @return boolean 
	 */
	public boolean hasExternalData(){
		// Always true. Each row points at report files under the history directory, found through
		// getExternalDataPath.
		return true;
	}
	
	/**
	 * <p>Description:Return external data path.</p>
	 * @param fields
	 */
	public String getExternalDataPath(FieldValue[] fields){
		// This keeps only the directory part of the stored path: "a/b.cat" yields the history
		// directory plus "a". With no separator, or only a leading one, the whole name is kept.
		String fName = (String) fields[7].getValue();
		if(fName!=null && fName.length()!=0){
			// Only the platform separator is searched for, so a stored path that uses another
			// separator is kept whole.
			int index=fName.lastIndexOf(File.separator);
			if (index>0) fName = fName.substring(0,index);
		}
		String histDir = getHistDir();
		// The separator is added only when missing, so the directory and the name are always
		// joined by one.
		if (!histDir.endsWith(File.separator)) histDir += File.separator;
		return histDir+fName;   
	}
	
	/**
	 * get history directory
	 * @return String path
	 */
	private String getHistDir() {
		// Precedence is the shared history directory, then the history_dir system property, then
		// "history" under the home path.
		String histDir = 
			(System.getProperty("history_dir")!=null)?
				System.getProperty("history_dir")
				:ServerEnv.homePath+"history";
	
		if (ServerEnv.isSharedHistDir())
			histDir = ServerEnv.getSharedHistDir();
		
		return histDir;
	}
	
	/**
	 * ensure "filePath" is relative path to "histDir"
	 * @param filePath String file path
	 * @param histDir String history directory path
	 * @return String relative path
	 */
	private String toRelativePath(String filePath, String histDir) {
		// Neither argument may be null. The comparison uses String.startsWith, which is
		// case-sensitive.
		if (!histDir.endsWith(File.separator)) histDir = histDir + File.separator;
		// The prefix check includes the trailing separator, so "/srv/history2/x" is not cut when
		// the history directory is "/srv/history".
		return filePath.startsWith(histDir) ? filePath.substring(histDir.length()) : filePath;
	}
	
	/**
	 * fire event
	 * @param eventType RecordEventType
	 * @param dummyRecord AbstractVersionRecord
	 * @param newFilePath String
	 */
	protected void fireEvent(RecordEventType eventType, AbstractVersionRecord dummyRecord, String newFilePath) {
		// With no listeners registered, events are dropped.
		if (listeners == null) return;
		VersionRecordEvent event = new VersionRecordEvent(eventType, dummyRecord, newFilePath);
		// Listeners run one after another on the calling thread. A runtime exception from one
		// skips the rest and reaches the caller, since the callers here catch only SQLException
		// and LockException.
		for (RecordEventListener l : (List<RecordEventListener>) listeners) {
			l.onChanged(event);
		}
	}
}
