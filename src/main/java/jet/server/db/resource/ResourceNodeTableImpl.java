/*
 * Maps the fifth generation of the resource-node table, a ten-column companion to the node table
 * that shares its id. Construction defines the columns, creates the physical table only when the
 * database lacks it, and registers the table; mergeOldInformation then copies rows from
 * generations 1 to 4 into it, fills in the columns those generations lacked, and drops them.
 * Inserts take an id from the node table and add the node row first, while updates and deletes
 * touch only this table, keyed on its id column. Reads join both tables on id and build records
 * from a fixed 21-column layout that selectFields and readRecord must share. Successful writes
 * notify the registered listeners.
 */
package jet.server.db.resource;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.List;
import java.util.Vector;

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
import jet.server.db.event.NodeRecordEvent;
import jet.server.db.event.RecordEventListener;
import jet.server.db.event.RecordEventListenerManager;
import jet.server.db.event.RecordEventType;
import jet.server.jrc.JRVersionService;
import jet.server.jrc.resource.nls.NLSUtil;
import jet.server.log.ServiceLogger;

/**
 * Instances come only from newInstance, which registers listeners after construction so that
 * fireEvent has a list to notify. Every public writer is synchronized on the instance.
 */
public class ResourceNodeTableImpl extends TableImpl implements Table ,ResourceNodeTable
{
	/**
	 * Matches the numeric suffix of TABLE_NAME.
	 */
	public static final int VERSION = 5;
	private final static int TYPE_1 = 1;
	private final static int TYPE_2 = 2;
	private final static int TYPE_3 = 3;
	private final static int TYPE_4 = 4;
	
	/**
	 * Older generations RESOURCENODES_1 to RESOURCENODES_4 are folded into this table by
	 * mergeOldInformation.
	 */
	public final static String TABLE_NAME = "RESOURCENODES_5";

	
	/**
	 * The position of each name is the field index used everywhere: fields(0) is id, fields(7)
	 * enableNLS, fields(8) status, fields(9) resourceSubType. The index-based updates, the value
	 * slots in addRecord and the prefix copy in copyRecords all depend on this order, so new
	 * columns belong at the end.
	 */
	private final static String[] COLUMN_NAMES =
		{
			"id",
			"resourceType",
			"realPath",
			"maxVersionAmount",
			"archiveNewVersion",
			"enableArchivePolicy",
			"profileName",
			"enableNLS",
			"status",
			"resourceSubType"
		};

	/**
	 * reference of table NodeTable, as ResourceNodeTable extends NodeTable 
	 */
	private NodeTableImpl nodeTable = null;

	/**
	 * Kept so that mergeOldInformation can find and unregister the old generation tables.
	 */
	private Database database = null;
	/**
	 * Records which old tables have already been copied, so a later start does not copy them a
	 * second time.
	 */
	private UpdateDetailsTable updateDetails = null;
	
	/**
	 * Returns null, after logging the table name and the cause, if construction or listener setup
	 * throws, so callers must check the result before use.
	 */
	public static ResourceNodeTableImpl newInstance(Database database,
			NodeTableImpl nodeTable,
			UpdateDetailsTable updateDetails)
	{
		try
		{
			ResourceNodeTableImpl table = new ResourceNodeTableImpl(database,nodeTable, updateDetails);
			//add listener to table ,which is a ListenableSource
			RecordEventListenerManager.initListener(table);
						
			return table;
		}
		catch (Exception e)
		{
			ServiceLogger.logError(
				1640001,
				ResourceNodeTableImpl.TABLE_NAME,
				1);
			ServiceLogger.logError(e,1);
			
		}
		return null;
	}
	
	/**
	 * Columns are appended in COLUMN_NAMES order, so field index i is COLUMN_NAMES[i]. Any
	 * SQLException from checking, creating or registering the table reaches newInstance.
	 */
	private ResourceNodeTableImpl(
		Database database,
		NodeTableImpl nodeTable,
		UpdateDetailsTable updateDetails)
		throws InstantiationException, SQLException
	{
		super(database,ResourceNodeTableImpl.TABLE_NAME);
		
		this.nodeTable = nodeTable;
		this.database = database;
		this.updateDetails = updateDetails;
		
		super.append(
			new FieldImpl(
				super.getName(),
				COLUMN_NAMES[0],
				JDBCType.INTEGER,
				0,
				1,
				0));
				
		super.append(
			new FieldImpl(
				super.getName(),
				COLUMN_NAMES[1],
				JDBCType.TINYINT,
				0,
				1,
				0));
			
		super.append(
			new FieldImpl(
				super.getName(),
				COLUMN_NAMES[2],
				 JDBCType.VARCHAR,
				256,
				0,
				0));
				
		super.append(
			new FieldImpl(
				super.getName(),
				COLUMN_NAMES[3],
				JDBCType.INTEGER,
				0,
				1,
				0));
				
		super.append(
			new FieldImpl(
				super.getName(),
				COLUMN_NAMES[4],
				JDBCType.BIT,
				0,
				1,
				0));	
						
		super.append(
			new FieldImpl(
				super.getName(),
				COLUMN_NAMES[5],
				JDBCType.BIT,
				0,
				1,
				0));	
						
		super.append(
			new FieldImpl(
				super.getName(),
				COLUMN_NAMES[6],
				JDBCType.VARCHAR,
				256,
				0,
				0));
				
		super.append(
			new FieldImpl(
				super.getName(),
				COLUMN_NAMES[7],
				JDBCType.BIT,
				0,
				1,
				0));
				
		super.append(
			new FieldImpl(
				super.getName(),
				COLUMN_NAMES[8],
				JDBCType.TINYINT,
				0,
				0,
				0));

		super.append(
			new FieldImpl(
				super.getName(),
				COLUMN_NAMES[9],
				JDBCType.TINYINT,
				0,
				0,
				0));


		// The physical table is created only when missing, so existing rows survive a restart; the
		// table object is registered with the database in both cases.
		if(!database.tables().contains(super.getName()))
		{
			adapter.createTable(this);
		}
		
		((DatabaseImpl) database).append(this);
	}

	/**
	 * Generations are handled from oldest to newest, and a generation whose table does not exist
	 * is skipped. This inserts into this table, so it has to run after construction has created
	 * it.
	 */
	@Override
	public void mergeOldInformation(JRVersionService versionService) throws SQLException
	{
		migrateAndDropTable(
			database, updateDetails, "RESOURCENODES_1", versionService);
		migrateAndDropTable(
			database, updateDetails, "RESOURCENODES_2", versionService);
		migrateAndDropTable(
			database, updateDetails, "RESOURCENODES_3", versionService);
		migrateAndDropTable(
			database, updateDetails, "RESOURCENODES_4", versionService);
	}
	
	/**
	 * Copies a generation only if updateDetails does not yet mark it as copied, then always
	 * unregisters it and drops it. If a copy fails, the SQLException propagates before anything is
	 * emptied or dropped. A drop failure is only logged, so the remaining generations still
	 * migrate, and a later run skips the copy and tries the drop again.
	 */
	private void migrateAndDropTable(
		Database database,
		UpdateDetailsTable updateDetails,
		String oldTableName,
		JRVersionService versionService)
		throws SQLException
	{
		boolean isUpdating = updateDetails.isUpdating(oldTableName);
		if(database.tables().contains(oldTableName))
		{
			Table table =  database.tables(oldTableName);

			if(isUpdating == false)
			{
				copyRecords(table,versionService, oldTableName);

				//clear the old table once its data has been copied
				table.delete("");
				// The table has already been emptied, so a rerun that stops after this point has
				// no rows left to copy twice.
				updateDetails.setUpdateDetails(oldTableName,true);
			}
			//remove the table object from the namepace
			((DatabaseImpl) database).remove(table);
			
			//drop the real table.
			try
			{
				adapter.dropTable(table);
			}
			catch(SQLException sqle)
			{
				ServiceLogger.logError(
					3640001,
					oldTableName,
					3);
				ServiceLogger.logError(sqle,3);
			}
		}
	}

	/**
	 * Copies every row of an old generation into this table, filling the columns that generation
	 * lacked. System.arraycopy assumes the old columns appear in the same order as the first
	 * columns of this table. A row that cannot be upgraded is inserted with its original values
	 * only. SQL errors are logged and rethrown, and the recordset is always closed.
	 */
	private void copyRecords(Table oldTable,JRVersionService versionService, String oldTableName)throws SQLException
	{
		Recordset oldRecords = null;
		try
		{
			// Reads every column of the old table with no condition, so every old row is visited.
			oldRecords = oldTable.query(oldTable.fields().toArray(), null, false);
			// Generation 4 already has enableNLS and status; resourceSubType is the only column it
			// lacks.
			if(oldTableName.endsWith("_4"))
			{
				// One array is reused for every row: arraycopy overwrites the leading slots and
				// setValue refills the last one. For example, 9 old columns give 10 slots, where 0
				// to 8 come from the row and 9 holds the subtype.
				FieldValue[] values = new FieldValue[ oldRecords.fields().length + 1];
				//one extra column, for resourceSubType
				values[values.length - 1] = fields(COLUMN_NAMES[9]).createFieldValue();
				
				while(oldRecords.next())
				{
					try
					{
						System.arraycopy(oldRecords.fields(), 0, values, 0, values.length - 1);
						
						// Non-report nodes keep subtype 0. For node type 2 the subtype comes from
						// the real path of the latest version: ".dsh" gives 3, ".wls" gives 2 and
						// anything else gives 1, so "sales.wls" becomes 2.
						byte rsType = (byte)0;
						byte nodeType = oldRecords.getByte(COLUMN_NAMES[1]);
						if(nodeType == 2)
						{
							String reportFile = versionService.getLatestVersion(oldRecords.getInt(COLUMN_NAMES[0]),nodeType).getRealPath();
							if(reportFile.endsWith(".dsh"))
								rsType = (byte)3;
							else if(reportFile.endsWith(".wls"))
								rsType = (byte)2;
							else
								rsType = (byte)1;
							
							// The chosen subtype and path are written to the service log for each
							// report row.
							ServiceLogger.logError("upgrade Resource: resSubType=" + rsType + ", reportFile=" + reportFile);
						}
						
						values[values.length -1].setValue(new Byte(rsType));
						super.insert(values);
					}
					catch(Exception e)
					{
						//if cannot upgrade, insert original record
						ServiceLogger.logError(e,3);
						// If this fallback insert itself fails, its SQLException reaches the outer
						// catch and ends the whole copy, so the old table is neither emptied nor
						// dropped.
						super.insert(oldRecords.fields());
					}
				}
			} else {
				// For generations 1 to 3, the columns the old table actually has decide the path:
				// with both enableNLS and status its rows are inserted as they are, and with
				// neither, three new values are added to each row.
				boolean hasNLS = oldTable.fields().contains(COLUMN_NAMES[7]);
				boolean hasStatus = oldTable.fields().contains(COLUMN_NAMES[8]);
				if (hasNLS && hasStatus) {
					while(oldRecords.next())
					{
						super.insert(oldRecords.fields());
					}
				} else 
				if (!hasNLS && !hasStatus) {
				
					// Three slots are appended after the old columns. For example, 7 old columns
					// give 10 slots: 0 to 6 come from the row, then enableNLS, status and
					// resourceSubType.
					FieldValue[] values = new FieldValue[ oldRecords.fields().length + 3];
					//fill in value for new field :	enableNLS,status,resourceSubType
					values[values.length -3] = fields(COLUMN_NAMES[7]).createFieldValue();
					values[values.length -2] = fields(COLUMN_NAMES[8]).createFieldValue();
					values[values.length -1] = fields(COLUMN_NAMES[9]).createFieldValue();
					
					while(oldRecords.next())
					{
						try
						{
							System.arraycopy(oldRecords.fields(), 0, values, 0, values.length - 3);

							// Defaults for non-report nodes are NLS off, status 1 and subtype 0.
							// For type 2, NLS support is taken from NLSUtil on the latest
							// version's path, and the subtype uses the same extension rule as
							// generation 4.
							boolean isEnableNLS = false;
							byte status = 1;
							byte rsType = 0;
							byte nodeType = oldRecords.getByte(COLUMN_NAMES[1]);
							if(nodeType == 2)
							{
								String reportFile = 
									versionService.getLatestVersion(oldRecords.getInt(COLUMN_NAMES[0]),nodeType).getRealPath();
								isEnableNLS = NLSUtil.isReportNationalLanguageSupport(reportFile);

								if(reportFile.endsWith(".dsh"))
									rsType = (byte)3;
								else if(reportFile.endsWith(".wls"))
									rsType = (byte)2;
								else
									rsType = (byte)1;
								
								ServiceLogger.logError("upgrade Resource: isEnableNLS=" + isEnableNLS + "status="+status+", reportFile=" + reportFile);
							}

							values[values.length -3].setValue(new Boolean(isEnableNLS));
							values[values.length -2].setValue(new Byte(status));
							values[values.length -1].setValue(new Byte(rsType));
							super.insert(values);
						}
						catch(Exception e)
						{
							//if cannot upgrade, insert original record
							ServiceLogger.logError(e,3);
							super.insert(oldRecords.fields());
						}
					}
					
				}
			
				
			}

		}
		catch (SQLException sqle)
		{
			// Rethrown so that migrateAndDropTable stops before emptying or dropping the old
			// table.
			ServiceLogger.logError(sqle);
			throw sqle;
		}
		finally
		{
			try
			{
				// Close errors are logged and swallowed so they never replace the method's own
				// outcome.
				if(oldRecords != null) oldRecords.close();  oldRecords = null;
			}
			catch(Exception e)
			{
				ServiceLogger.logError(e);
			}
		}
	}
	
	/**
	 * The record id is taken from the node table, so both tables share the same id.
	 */ 
	@Override
	public synchronized ResourceNodeRecord addRecord(
		/* NodeTable info */
		String name,
		String creatorName,
		Date createDate,
		int parentID,
		int aclID,
		String description,
		/* ResourceNodeTable info */
		byte resourceType,
        byte resSubType,
		String realPath,
		int maxVersionAmount,
		boolean archiveNewVersion,		
		boolean enableArchivePolicy,        
        boolean isEnableLinkedCatalog,
        String linkedCatalog,
        boolean isUseInherited,
        int linkedCatalogID)
	{
		// The node row is inserted before this table's row. If the node insert reports failure,
		// this method returns null without writing here. If this table's insert then fails, it
		// returns null, and the node row is not removed by this method.
		int recordID = 0;

		ResourceNodeRecord record = null;
				
		try
		{
			//generate a record id for this record
			recordID = nodeTable.nextRecordID();
			
			record = new ResourceNodeRecord(
				recordID,
				name,
				creatorName,
				createDate,
				parentID,
				aclID,
				description,
				resourceType,
                resSubType,
				realPath,
				maxVersionAmount,
				archiveNewVersion,
				enableArchivePolicy,            
                isEnableLinkedCatalog,
                linkedCatalog,
                isUseInherited,
                linkedCatalogID);
		}
		catch(SQLException sqle)
		{
			ServiceLogger.logError(sqle);
			return null;
		}
				
		boolean added = nodeTable.addRecord(record);
		
		if(added == false)
		{
			return null;
		}
		
		// Starts from a full row of values. Columns 6 to 8 (profileName, enableNLS, status) are
		// not set here, so they keep whatever values() supplies.
		FieldValue[] values = super.fields().values();
		values[0].setValue(new Integer(record.getID()));
		values[1].setValue(new Byte(resourceType));
        // Every slot is addressed by its column index, so the order of these assignments does not
        // matter.
        values[9].setValue(new Byte(resSubType));		
		values[2].setValue(realPath);
		values[3].setValue(new Integer(maxVersionAmount));
		values[4].setValue(new Boolean(archiveNewVersion));
		values[5].setValue(new Boolean(enableArchivePolicy));
        
		try
		{
			super.insert(values);
		}
		catch(SQLException sqle)
		{
			ServiceLogger.logError(sqle);
			return null;
		}
		// The id argument is null for inserts; listeners read the id from the record.
		fireEvent(RecordEventType.inserted, null, record);

		return record;
		
	}
	
	@Override
	public synchronized ResourceNodeRecord addRecord(
			/* NodeTable info */
			String name,
			String creatorName,
			Date createDate,
			int parentID,
			int aclID,
			String description,
			/* ResourceNodeTable info */
			byte resourceType,
	        byte resSubType,
			String realPath,
			int maxVersionAmount,
			boolean archiveNewVersion,		
			boolean enableArchivePolicy,        
	        boolean isEnableLinkedCatalog,
	        String linkedCatalog,
	        boolean isUseInherited,
	        String profileName,
	        boolean isEnableNLS,
	        byte status,
            int linkedCatalogID)
		{
			// Same flow as the shorter overload, but profileName, isEnableNLS and status are also
			// written to columns 6 to 8 and passed to the record.
			int recordID = 0;

			ResourceNodeRecord record = null;
					
			try
			{
				//generate a record id for this record
				recordID = nodeTable.nextRecordID();
				
				record = new ResourceNodeRecord(
					recordID,
					name,
					creatorName,
					createDate,
					parentID,
					aclID,
					description,
					resourceType,
	                resSubType,
					realPath,
					maxVersionAmount,
					archiveNewVersion,
					enableArchivePolicy,            
	                isEnableLinkedCatalog,
	                linkedCatalog,
	                isUseInherited,
	                profileName,
	                isEnableNLS,
	                status,
	                linkedCatalogID);
			}
			catch(SQLException sqle)
			{
				ServiceLogger.logError(sqle);
				return null;
			}
					
			boolean added = nodeTable.addRecord(record);
			
			if(added == false)
			{
				return null;
			}
			
			FieldValue[] values = super.fields().values();
			// Slots follow COLUMN_NAMES order, so slot 9 is resourceSubType and slots 6 to 8 are
			// the extra settings.
			values[0].setValue(new Integer(record.getID()));
			values[1].setValue(new Byte(resourceType));
	        values[9].setValue(new Byte(resSubType));		
			values[2].setValue(realPath);
			values[3].setValue(new Integer(maxVersionAmount));
			values[4].setValue(new Boolean(archiveNewVersion));
			values[5].setValue(new Boolean(enableArchivePolicy));
			values[6].setValue(profileName);
			values[7].setValue(new Boolean(isEnableNLS));
			values[8].setValue(new Byte(status));
	        
			try
			{
				super.insert(values);
			}
			catch(SQLException sqle)
			{
				ServiceLogger.logError(sqle);
				return null;
			}
			fireEvent(RecordEventType.inserted, null, record);

			return record;
			
		}
	
	/**
	 * Updates only column 3 for the row whose id matches, passing the id as an INTEGER bind
	 * parameter. The result is true whenever no SQLException occurs, even if no row matched. The
	 * record is then re-read so that listeners get current values.
	 */
	@Override
	public synchronized boolean updateMaxVersionAmount(
		int recordID,
		int maxVersionAmount)
	{
		FieldValue[] values = new FieldValue[1];
		values[0] = super.fields(3).createFieldValue();
		
		values[0].setValue(new Integer(maxVersionAmount));
		
		StringBuffer buffer = new StringBuffer();
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		
		parameters.add(
			super.fields(0).getName(), 
			String.valueOf(recordID),
			Types.INTEGER);
		
		buffer.append("WHERE ").append(super.fields(0).getName()).append("=?");
		ResourceNodeRecord record = null;
		try
		{
			super.update(values, buffer.toString(), parameters);		
		}
		catch(SQLException sqle)
		{
			ServiceLogger.logError(sqle);
			return false;
		}
		try{
			// A failed re-read is only logged, so the update event may carry a null record.
			record = getResourceByID(recordID);
		}catch(SQLException e){
			ServiceLogger.logError(e);
		}
		fireEvent(RecordEventType.updated, recordID, record);

		return true;
	}
		
	/**
	 * Rewrites columns 2 to 5 of one row; value slot i maps to field i + 2. Profile, NLS and
	 * status are left unchanged.
	 */
	@Override
	public synchronized boolean updateAll(
		int recordID, 
		String realPath, 
		int maxVersionAmount, 
		boolean archiveNewVersion, 
		boolean enableArchivePolicy)
	{
		FieldValue[] values = new FieldValue[4];
		values[0] = super.fields(2).createFieldValue();
		values[1] = super.fields(3).createFieldValue();
		values[2] = super.fields(4).createFieldValue();
		values[3] = super.fields(5).createFieldValue();
		
		values[0].setValue(realPath);
		values[1].setValue(new Integer(maxVersionAmount));
		values[2].setValue(new Boolean(archiveNewVersion));
		values[3].setValue(new Boolean(enableArchivePolicy));
		
		StringBuffer buffer = new StringBuffer();
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		
		parameters.add(
			super.fields(0).getName(), 
			String.valueOf(recordID),
			Types.INTEGER);
		
		buffer.append("WHERE ").append(super.fields(0).getName()).append("=?");
		
		ResourceNodeRecord record = null;
		
		try 
		{
			// Returns false only when the update throws; a missing id still returns true and fires
			// an event.
			super.update(values, buffer.toString(), parameters);		
		}
		catch(SQLException sqle)
		{
			ServiceLogger.logError(sqle);
			return false;
		}
	
		try{
			record = getResourceByID(recordID);
		}catch(SQLException e){
			ServiceLogger.logError(e);
		}
		fireEvent(RecordEventType.updated, recordID, record);

		return true;
	}
	
	/**
	 * Extends the four-column update with profileName, enableNLS and status, so slots 0 to 6 map
	 * to fields 2 to 8.
	 */
	@Override
	public synchronized boolean updateAll(
			int recordID, 
			String realPath, 
			int maxVersionAmount, 
			boolean archiveNewVersion, 
			boolean enableArchivePolicy,
			String profileName, 
			boolean isEnableNLS, 
			byte status)
		{
			FieldValue[] values = new FieldValue[7];
			values[0] = super.fields(2).createFieldValue();
			values[1] = super.fields(3).createFieldValue();
			values[2] = super.fields(4).createFieldValue();
			values[3] = super.fields(5).createFieldValue();
			values[4] = super.fields(6).createFieldValue();
			values[5] = super.fields(7).createFieldValue();
			values[6] = super.fields(8).createFieldValue();
			
			values[0].setValue(realPath);
			values[1].setValue(new Integer(maxVersionAmount));
			values[2].setValue(new Boolean(archiveNewVersion));
			values[3].setValue(new Boolean(enableArchivePolicy));
			values[4].setValue(profileName);
			values[5].setValue(new Boolean(isEnableNLS));
			values[6].setValue(new Byte(status));
			
			StringBuffer buffer = new StringBuffer();
			ParameterMetaInfo parameters = new ParameterMetaInfo();
			
			parameters.add(
				super.fields(0).getName(), 
				String.valueOf(recordID),
				Types.INTEGER);
			
			buffer.append("WHERE ").append(super.fields(0).getName()).append("=?");
			
			ResourceNodeRecord record = null;
			
			try 
			{
				super.update(values, buffer.toString(), parameters);		
			}
			catch(SQLException sqle)
			{
				ServiceLogger.logError(sqle);
				return false;
			}
		
			try{
				record = getResourceByID(recordID);
			}catch(SQLException e){
				ServiceLogger.logError(e);
			}
			// The event carries the record as re-read after the update, or null if that read
			// failed.
			fireEvent(RecordEventType.updated, recordID, record);

					
			return true;
		}
	
	
	/**
	 * delete a record from this table only; the node table record is left untouched.
	 */ 
	@Override
	public synchronized boolean deleteRecord(int recordID)
	{
		// Uses a bound id parameter just as the updates do.
		StringBuffer buffer = new StringBuffer();
		int update = 0;
		try
		{
			ParameterMetaInfo parameters = new ParameterMetaInfo();
			parameters.add(
				super.fields(0).getName(),
				String.valueOf(recordID),
				Types.INTEGER);
		
			buffer.append(" WHERE ")
			.append(super.fields(0).getName())
			.append("=?");
		
			update = super.delete(buffer.toString(), parameters);		
		}
		catch(SQLException sqle)
		{
			ServiceLogger.logError(sqle);
			return false;
		}
		
		// The event fires whenever the delete did not throw, including when no row matched; the
		// return value alone shows whether a row was removed.
		fireEvent(RecordEventType.deleted,recordID, null);
		
		return update > 0;
	}
	
	/**
	 * Changes only the realPath column (index 2) of the row with this id, then re-reads the record
	 * and fires an update event.
	 */
	@Override
	public synchronized boolean updateRealPath(int recordID, String realPath)
	{
		FieldValue[] values = new FieldValue[1];
		values[0] = super.fields(2).createFieldValue();
		
		values[0].setValue(realPath);
		
		StringBuffer buffer = new StringBuffer();
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		
		parameters.add(
			super.fields(0).getName(), 
			String.valueOf(recordID),
			Types.INTEGER);
		
		buffer.append("WHERE ").append(super.fields(0).getName()).append("=?");
		
		ResourceNodeRecord record = null;
		
		try
		{
			super.update(values, buffer.toString(), parameters);		
		}
		catch(SQLException sqle)
		{
			ServiceLogger.logError(sqle);
			return false;
		}
		
		try {
			record = getResourceByID(recordID);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		
		fireEvent(RecordEventType.updated, recordID, record);

		return true;
	}

	/**
	 * Changes only column 7, then re-reads the record and notifies listeners in the same way as
	 * the other single-column updates.
	 */
	@Override
	public synchronized boolean updateEnableNLS(int recordID, boolean isEnableNLS)
	{
		FieldValue[] values = new FieldValue[1];
		values[0] = super.fields(7).createFieldValue();
		
		values[0].setValue(new Boolean(isEnableNLS));
		
		StringBuffer buffer = new StringBuffer();
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		
		parameters.add(
			super.fields(0).getName(), 
			String.valueOf(recordID),
			Types.INTEGER);
		
		buffer.append("WHERE ").append(super.fields(0).getName()).append("=?");
		
		ResourceNodeRecord record = null;
		
		try
		{
			super.update(values, buffer.toString(), parameters);		
		}
		catch(SQLException sqle)
		{
			ServiceLogger.logError(sqle);
			return false;
		}
		
		try {
			record = getResourceByID(recordID);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		
		fireEvent(RecordEventType.updated, recordID, record);
		
		return true;
		
	}
	
	//update the status column
	@Override
	public synchronized boolean updateStatus(int recordID, byte status)
	{
		// Column 8 holds the status byte. The result is true unless the update throws, whether or
		// not the id exists.
		FieldValue[] values = new FieldValue[1];
		values[0] = super.fields(8).createFieldValue();
		
		values[0].setValue(new Byte(status));
		
		StringBuffer buffer = new StringBuffer();
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		
		parameters.add(
			super.fields(0).getName(), 
			String.valueOf(recordID),
			Types.INTEGER);
		
		buffer.append("WHERE ").append(super.fields(0).getName()).append("=?");
		
		ResourceNodeRecord record = null;
		
		try
		{
			super.update(values, buffer.toString(), parameters);		
		}
		catch(SQLException sqle)
		{
			ServiceLogger.logError(sqle);
			return false;
		}
		
		try {
			record = getResourceByID(recordID);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		
		fireEvent(RecordEventType.updated, recordID, record);
		
		return true;
		
	}
	
	/**
	 * Column 9 is resourceSubType, the value copyRecords derives from the report file extension
	 * during migration.
	 */
	@Override
	public synchronized boolean updateResourceSubType(int recordID, byte resourceSubType)
	{
		FieldValue[] values = new FieldValue[1];
		values[0] = super.fields(9).createFieldValue();
		
		values[0].setValue(new Byte(resourceSubType));
		
		StringBuffer buffer = new StringBuffer();
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		
		parameters.add(
			super.fields(0).getName(), 
			String.valueOf(recordID),
			Types.INTEGER);
		
		buffer.append("WHERE ").append(super.fields(0).getName()).append("=?");
		
		ResourceNodeRecord record = null;
		
		try
		{
			super.update(values, buffer.toString(), parameters);		
		}
		catch(SQLException sqle)
		{
			ServiceLogger.logError(sqle);
			return false;
		}
		
		try {
			record = getResourceByID(recordID);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		
		fireEvent(RecordEventType.updated, recordID, record);
		
		return true;
		
	}
	
	
	/**
	 * The empty condition clears every row of this table only; node table rows stay. Returns false
	 * when the table was already empty, even though deletedAll is still fired.
	 */
	@Override
	public synchronized boolean deleteAll()
	{
		int update = 0;
		
		try
		{	
			update = super.delete("");		
		}
		catch(SQLException sqle)
		{
			ServiceLogger.logError(sqle);
			return false;
		}
		
		fireEvent(RecordEventType.deletedAll,null,null);
		return update > 0;
	}

	/**
	 * Lists every resource that has rows in both tables. SQL errors are logged, not thrown, so a
	 * failure yields an empty or partial Vector.
	 */
	@Override
    public synchronized Vector getAllResources() throws SQLException
	{
		// The node table comes first, matching selectFields, which puts node columns before this
		// table's columns.
		Table[] tables = new Table[] { nodeTable, this };
		
		Recordset r = null;
		Vector resources = new Vector();
		try
		{
			 r = adapter.select(selectFields(), tables, "WHERE " + joinCondition(), true);
			
			while(r.next())
			{
					resources.addElement(readRecord(r));
			}		
		}
		catch(SQLException sqle)
		{
			ServiceLogger.logError(sqle);
		}
		finally
		{
			try
			{
				if(r != null) r.close();
				r = null;
			}
			catch(Exception e)
			{
				ServiceLogger.logError(e);
			}
		}
		return resources;
	}
	
	/**
	 * @return the condition joining the node table and this table on their id columns
	 */
	private String joinCondition()
	{
		// Fully qualified names keep the two id columns, which share a name, apart in the WHERE
		// clause.
		return nodeTable.fields(0).getFullyQualifiedName() + "=" + super.fields(0).getFullyQualifiedName();
	}

	/**
	 * @return the node table and resource table columns, in the order read by readRecord
	 */
	private Field[] selectFields()
	{
		// Indexes 0 to 10 are node columns 0 to 10, indexes 11 to 19 are this table's columns 1 to
		// 9 (its id equals the node id and is skipped), and index 20 is node column 11. readRecord
		// reads by these same positions, so both methods and the array size must change together.
		Field[] fields = new Field[21];
		fields[0] = nodeTable.fields(0);
		fields[1] = nodeTable.fields(1);
		fields[2] = nodeTable.fields(2);
		fields[3] = nodeTable.fields(3);
		fields[4] = nodeTable.fields(4);
		fields[5] = nodeTable.fields(5);
		fields[6] = nodeTable.fields(6);
		fields[7] = nodeTable.fields(7);
		fields[8] = nodeTable.fields(8);
		fields[9] = nodeTable.fields(9);
		fields[10] = nodeTable.fields(10);
		
		fields[11] = super.fields(1);
		fields[12] = super.fields(2);
		fields[13] = super.fields(3);
		fields[14] = super.fields(4);
		fields[15] = super.fields(5);
		fields[16] = super.fields(6);
		fields[17] = super.fields(7);
		fields[18] = super.fields(8);
		fields[19] = super.fields(9);
		fields[20] = nodeTable.fields(11);

		return fields;
	}
	
	private ResourceNodeRecord readRecord(Recordset r) throws SQLException
	{
		// Reads each column by its position in selectFields; for example, index 19 is
		// resourceSubType and index 20 is node column 11, the linked catalog id.
		ResourceNodeRecord record = new ResourceNodeRecord();

		record.recordID = r.getInt(0);
		record.name = r.getString(1);
		record.creatorName = r.getString(2);
		// The create time is read as a long and turned into a Date as milliseconds since the
		// epoch.
		record.createTime = new Date(r.getLong(3));
		record.parentID = r.getInt(4);
		record.nodeType = r.getByte(5);
		record.aclID = r.getInt(6);
		
		record.description = r.getString(7);
		record.isEnableLinkedCatalog = r.getBoolean(8);
		record.linkedCatalog = r.getString(9);
		record.isUseInherited = r.getBoolean(10);
		
		record.resourceType = r.getByte(11);
		record.realPath = r.getString(12);
		record.maxVersionAmount = r.getInt(13);
		record.archiveNewVersion = r.getBoolean(14);
		
		record.enableArchivePolicy = r.getBoolean(15);
		
		record.profileName = r.getString(16);
		record.isEnableNLS = r.getBoolean(17);
		record.status = r.getByte(18);
		
		record.resourceSubType = r.getByte(19);
        record.linkedCatalogID = r.getInt(20);
		
		return record;
	}

	/**
	 * The int id is appended directly to the join condition. Only the first matching row is read.
	 * Returns null when no row matches or when the query fails, since SQL errors are logged rather
	 * than thrown.
	 */
	@Override
	public synchronized ResourceNodeRecord getResourceByID(int recordID)throws SQLException
	{
		Table[] tables = new Table[] { nodeTable, this };
		
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("WHERE ")
			  .append(joinCondition())
			  .append(" AND ")
			  .append(super.fields(0).getFullyQualifiedName())
			  .append("=")
			  .append(recordID);
		
		Recordset r = null;
		ResourceNodeRecord record = null;
		try
		{
			r = adapter.select(selectFields(), tables, buffer.toString(), true);
			
			if(r.next())
			{
				record = readRecord(r);
			}			
		}
		catch(SQLException sqle)
		{
			ServiceLogger.logError(sqle);
		}
		finally
		{
			try
			{
				if(r != null) r.close();
				r = null;
			}
			catch(Exception e)
			{
				ServiceLogger.logError(e);
			}
		}

		return record;
	}
	
	/**
	 * fire event to listeners using listenersource's method
	 * 
	 * @param type	record event type
	 * @param recordID	the id of the record concerned
	 * @param resourceNode	the node record be fired
	 */
	protected void fireEvent(RecordEventType type,
							 Integer recordID,
							 ResourceNodeRecord resourceNode){
		// A null listener list means none were registered, so the event is not built.
		if( listeners == null)
			return ;
		
		// create Record event
		NodeRecordEvent e = new NodeRecordEvent(type, recordID, resourceNode);
		
			// notice all listeners of the event
			for (RecordEventListener listener : (List<RecordEventListener>) listeners) {
				// Listeners run in the caller's thread. When called from the synchronized writers,
				// this happens while the table lock is held.
				listener.onChanged(e);
			}
			
	}

	/**
	 * Writes nothing and ignores updateObj. It re-reads the joined record and fires an update so
	 * listeners refresh. Because getResourceByID logs and swallows query errors, the record may be
	 * null.
	 */
	@Override
	public void updateNodeRecord(int recordID, Object updateObj) throws SQLException {
		ResourceNodeRecord record = getResourceByID(recordID);
		fireEvent(RecordEventType.updated, recordID, record);
	}
}
