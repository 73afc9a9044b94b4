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
import jet.server.log.ServiceLogger;

/**
 * Table FOLDERS_4: the folder columns of the folder nodes; the node columns are in the node
 * table, under the same id.
 */
public class FolderTableImpl extends TableImpl implements Table, FolderTable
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

	private NodeTableImpl nodeTable = null;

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
		super(database, FolderTableImpl.TABLE_NAME);
		this.nodeTable = nodeTable;

		super.append(new FieldImpl(super.getName(), COLUMN_NAMES[0], JDBCType.INTEGER, 0, 9, 0));
		super.append(new FieldImpl(super.getName(), COLUMN_NAMES[1], JDBCType.VARCHAR, 256, 0, 0));
		super.append(new FieldImpl(super.getName(), COLUMN_NAMES[2], JDBCType.VARCHAR, 256, 0, 0));
		super.append(new FieldImpl(super.getName(), COLUMN_NAMES[3], JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(super.getName(), COLUMN_NAMES[4], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(super.getName(), COLUMN_NAMES[5], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(super.getName(), COLUMN_NAMES[6], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(super.getName(), COLUMN_NAMES[7], JDBCType.BIT, 0, 1, 0));

		if (!database.tables().contains(super.getName()))
		{
			adapter.createTable(this);
		}
		((DatabaseImpl) database).append(this);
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
		if (!nodeTable.addRecord(record))
			return null;

		FieldValue[] values = super.fields().values();
		values[0].setValue(new Integer(record.getID()));
		values[1].setValue(realPath);
		values[2].setValue(ownerName);
		values[3].setValue(new Integer(maxVersionAmount));
		values[4].setValue(new Boolean(archiveNewVersion));
		values[5].setValue(new Boolean(enableArchivePolicy));
		values[6].setValue(new Boolean(isShared));
		values[7].setValue(new Boolean(enableDynamicResource));
		try
		{
			super.insert(values);
		}
		catch (SQLException sqle)
		{
			ServiceLogger.logError(sqle);
			return null;
		}
		fireEvent(RecordEventType.inserted, null, record);
		return record;
	}

	public synchronized boolean updateAll(int recordID, String realPath, int maxVersionAmount,
			boolean archiveNewVersion, boolean enableArchivePolicy, boolean isShared,
			boolean enableDynamicResource)
	{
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
		try
		{
			super.update(values, whereID(), idParameter(recordID));
		}
		catch (SQLException sqle)
		{
			ServiceLogger.logError(sqle);
			return false;
		}
		updated(recordID);
		return true;
	}

	/**
	 * Deletes the folder row; the node row is deleted through the node table.
	 */
	public synchronized boolean deleteRecord(int recordID)
	{
		int count = 0;
		try
		{
			count = super.delete(whereID(), idParameter(recordID));
		}
		catch (SQLException sqle)
		{
			ServiceLogger.logError(sqle);
			return false;
		}
		fireEvent(RecordEventType.deleted, new Integer(recordID), null);
		return count > 0;
	}

	public synchronized FolderRecord getFolderByID(int recordID) throws SQLException
	{
		ParameterMetaInfo parameters = idParameter(recordID);
		Vector records = select("WHERE " + joinCondition() + " AND "
				+ super.fields(0).getFullyQualifiedName() + "=?", parameters);
		return records.size() == 0 ? null : (FolderRecord) records.elementAt(0);
	}

	public synchronized Vector getAllFolders() throws SQLException
	{
		return select("WHERE " + joinCondition(), null);
	}

	/**
	 * Re-reads the folder and announces it as updated; nothing is written.
	 */
	public void updateNodeRecord(int recordID, Object updateObj) throws SQLException
	{
		fireEvent(RecordEventType.updated, new Integer(recordID), getFolderByID(recordID));
	}

	private void updated(int recordID)
	{
		FolderRecord record = null;
		try
		{
			record = getFolderByID(recordID);
		}
		catch (SQLException e)
		{
			ServiceLogger.logError(e);
		}
		fireEvent(RecordEventType.updated, new Integer(recordID), record);
	}

	private Vector select(String where, ParameterMetaInfo parameters) throws SQLException
	{
		Table[] tables = new Table[] { nodeTable, this };
		Vector records = new Vector();
		Recordset r = null;
		try
		{
			if (parameters == null)
				r = adapter.select(selectFields(), tables, where, false);
			else
				r = adapter.select(selectFields(), tables, where, parameters, false);
			while (r.next())
				records.addElement(readRecord(r));
		}
		finally
		{
			if (r != null)
				r.close();
		}
		return records;
	}

	private String whereID()
	{
		return "WHERE " + super.fields(0).getName() + "=?";
	}

	private ParameterMetaInfo idParameter(int recordID)
	{
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		parameters.add(super.fields(0).getName(), String.valueOf(recordID), Types.INTEGER);
		return parameters;
	}

	private String joinCondition()
	{
		return nodeTable.fields(0).getFullyQualifiedName() + "=" + super.fields(0).getFullyQualifiedName();
	}

	/**
	 * The node columns 0 to 11, then the folder columns 1 to 7.
	 */
	private Field[] selectFields()
	{
		Field[] fields = new Field[19];
		for (int i = 0; i < 12; i++)
			fields[i] = nodeTable.fields(i);
		for (int i = 1; i < 8; i++)
			fields[11 + i] = super.fields(i);
		return fields;
	}

	private FolderRecord readRecord(Recordset r) throws SQLException
	{
		FolderRecord record = new FolderRecord();
		record.recordID = r.getInt(0);
		record.name = r.getString(1);
		record.creatorName = r.getString(2);
		record.createTime = new Date(r.getLong(3));
		record.parentID = r.getInt(4);
		record.nodeType = r.getByte(5);
		record.aclID = r.getInt(6);
		record.description = r.getString(7);
		record.isEnableLinkedCatalog = r.getBoolean(8);
		record.linkedCatalog = r.getString(9);
		record.isUseInherited = r.getBoolean(10);
		record.linkedCatalogID = r.getInt(11);
		record.realPath = r.getString(12);
		record.ownerName = r.getString(13);
		record.maxVersionAmount = r.getInt(14);
		record.archiveNewVersion = r.getBoolean(15);
		record.enableArchivePolicy = r.getBoolean(16);
		record.isShared = r.getBoolean(17);
		record.enableDynamicResource = r.getBoolean(18);
		return record;
	}

	protected void fireEvent(RecordEventType type, Integer recordID, FolderRecord folder)
	{
		if (listeners == null)
			return;
		NodeRecordEvent e = new NodeRecordEvent(type, recordID, folder);
		for (RecordEventListener listener : (List<RecordEventListener>) listeners)
		{
			listener.onChanged(e);
		}
	}
}
