/*
 * Keeps the folder-only settings of each folder, one row per folder id. Joining, inserting,
 * updating and event firing are left to NodeDetailTableImpl, which calls back readRecord for every
 * joined row. The order of COLUMN_NAMES is shared by the constructor, the value arrays and
 * readRecord, so all three must change together.
 */
package jet.server.db.resource;

import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.core.FieldImpl;
import jet.server.db.event.RecordEventListenerManager;
import jet.server.db.event.RecordEventType;
import jet.server.log.ServiceLogger;

/**
 * Table FOLDERS_4: the folder columns of the folder nodes; the node columns are in the node
 * table, under the same id.
 */
public class FolderTableImpl extends NodeDetailTableImpl implements FolderTable
{
	public static final int VERSION = 4;

	public final static String TABLE_NAME = "FOLDERS_4";

	/**
	 * The column order fixes the indexes used with fields(n) and values[n] below.
	 */
	private final static String[] COLUMN_NAMES =
		{
			"id",
			"realPath",
			"ownerName",
			"maxVersionAmount",
			"archiveNewVersion",
			"enableArchivePolicy",
			"isShared",
			"enableDynamicResource"
		};

	/**
	 * Returns null when the table can not be opened; the error is logged.
	 */
	public static FolderTableImpl newInstance(Database database,
			NodeTableImpl nodeTable,
			UpdateDetailsTable updateDetails)
	{
		try
		{
			FolderTableImpl table = new FolderTableImpl(database, nodeTable, updateDetails);
			// Registers the table with the listener manager before handing it out; fireEvent in
			// the base class does nothing while no listeners are set.
			RecordEventListenerManager.initListener(table);
			return table;
		}
		catch (Exception e)
		{
			ServiceLogger.logError(1640001, FolderTableImpl.TABLE_NAME, 1);
			ServiceLogger.logError(e, 1);
		}
		return null;
	}

	private FolderTableImpl(Database database, NodeTableImpl nodeTable, UpdateDetailsTable updateDetails)
		throws InstantiationException, SQLException
	{
		// The base constructor appends the id column first, so the columns below land at indexes 1
		// to 7, matching COLUMN_NAMES.
		super(database, FolderTableImpl.TABLE_NAME, nodeTable);

		super.append(new FieldImpl(super.getName(), COLUMN_NAMES[1], JDBCType.VARCHAR, 256, 0, 0));
		super.append(new FieldImpl(super.getName(), COLUMN_NAMES[2], JDBCType.VARCHAR, 256, 0, 0));
		super.append(new FieldImpl(super.getName(), COLUMN_NAMES[3], JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(super.getName(), COLUMN_NAMES[4], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(super.getName(), COLUMN_NAMES[5], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(super.getName(), COLUMN_NAMES[6], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(super.getName(), COLUMN_NAMES[7], JDBCType.BIT, 0, 1, 0));
		// Must run after all appends: it creates the table from the field list when the database
		// lacks it, then registers it with the database.
		open(database);
	}

	/**
	 * Adds the node row and the folder row under a new id; null when either insert fails.
	 */
	public synchronized FolderRecord addRecord(String name, String creatorName, Date createDate,
			int parentID, int aclID, String description, String realPath, String ownerName,
			int maxVersionAmount, boolean archiveNewVersion, boolean enableArchivePolicy,
			boolean isShared, boolean enableDynamicResource, boolean isEnableLinkedCatalog,
			String linkedCatalog, boolean isUseInherited, int linkedCatalogID)
	{
		FolderRecord record = null;
		try
		{
			// The id comes from the node table, so the node row and the folder row share it.
			record = new FolderRecord(nodeTable.nextRecordID(), name, creatorName, createDate,
					parentID, aclID, description, realPath, ownerName, maxVersionAmount,
					archiveNewVersion, enableArchivePolicy, isShared, enableDynamicResource,
					isEnableLinkedCatalog, linkedCatalog, isUseInherited, linkedCatalogID);
		}
		catch (SQLException sqle)
		{
			ServiceLogger.logError(sqle);
			return null;
		}
		// Stored at indexes 1 on in COLUMN_NAMES order, so realPath goes to column 1 and
		// enableDynamicResource to column 7; reordering this array shifts every value into the
		// wrong column.
		return (FolderRecord) add(record, new Object[] { realPath, ownerName,
				new Integer(maxVersionAmount), new Boolean(archiveNewVersion),
				new Boolean(enableArchivePolicy), new Boolean(isShared),
				new Boolean(enableDynamicResource) });
	}

	public synchronized boolean updateAll(int recordID, String realPath, int maxVersionAmount,
			boolean archiveNewVersion, boolean enableArchivePolicy, boolean isShared,
			boolean enableDynamicResource)
	{
		// Six values for columns 1 and 3 to 7; ownerName (column 2) is left out, so its stored
		// value is kept. The base update writes them to the row of the id, re-reads the folder and
		// fires an updated event.
		FieldValue[] values = new FieldValue[6];
		values[0] = super.fields(1).createFieldValue();
		values[1] = super.fields(3).createFieldValue();
		values[2] = super.fields(4).createFieldValue();
		values[3] = super.fields(5).createFieldValue();
		values[4] = super.fields(6).createFieldValue();
		values[5] = super.fields(7).createFieldValue();
		values[0].setValue(realPath);
		values[1].setValue(new Integer(maxVersionAmount));
		values[2].setValue(new Boolean(archiveNewVersion));
		values[3].setValue(new Boolean(enableArchivePolicy));
		values[4].setValue(new Boolean(isShared));
		values[5].setValue(new Boolean(enableDynamicResource));
		return update(recordID, values);
	}

	public synchronized FolderRecord getFolderByID(int recordID) throws SQLException
	{
		// Null when no node row and folder row of this id join.
		return (FolderRecord) getByID(recordID);
	}

	public synchronized Vector getAllFolders() throws SQLException
	{
		// A null condition makes the select use only the join condition, so every folder that has
		// a node row comes back, in no set order.
		return select(null, null, "");
	}

	/**
	 * Re-reads the folder and announces it as updated; nothing is written.
	 */
	public void updateNodeRecord(int recordID, Object updateObj) throws SQLException
	{
		// getFolderByID may give null, and the event then carries no record.
		fireEvent(RecordEventType.updated, new Integer(recordID), getFolderByID(recordID));
	}

	protected NodeRecord readRecord(Recordset r) throws SQLException
	{
		FolderRecord record = new FolderRecord();
		readNode(record, r);
		// Index 12 is the first column of this table in the joined select: node columns take 0 to
		// 11 and column n here sits at 11 + n, so realPath (1) is 12 and enableDynamicResource (7)
		// is 18.
		record.realPath = r.getString(12);
		record.ownerName = r.getString(13);
		record.maxVersionAmount = r.getInt(14);
		record.archiveNewVersion = r.getBoolean(15);
		record.enableArchivePolicy = r.getBoolean(16);
		record.isShared = r.getBoolean(17);
		record.enableDynamicResource = r.getBoolean(18);
		return record;
	}
}
