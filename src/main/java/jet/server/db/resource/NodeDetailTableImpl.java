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
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.db.event.NodeRecordEvent;
import jet.server.db.event.RecordEventListener;
import jet.server.db.event.RecordEventType;
import jet.server.log.ServiceLogger;

/**
 * A table of the columns of one kind of node (folders, versions): column 0 is the id, the node
 * columns are in the node table under the same id, and records are read from the two joined.
 */
abstract class NodeDetailTableImpl extends TableImpl implements Table
{
	/**
	 * Every record read here takes its node columns from this table. New ids come from it too.
	 */
	protected NodeTableImpl nodeTable = null;

	protected NodeDetailTableImpl(Database database, String tableName, NodeTableImpl nodeTable)
		throws InstantiationException, SQLException
	{
		super(database, tableName);
		this.nodeTable = nodeTable;
		// Column 0 of every detail table. Subclasses append their own columns after it.
		super.append(new FieldImpl(super.getName(), "id", JDBCType.INTEGER, 0, 9, 0));
	}

	/**
	 * Creates the table, once the subclass has appended its columns, when it is not there yet.
	 */
	protected void open(Database database) throws SQLException
	{
		// An existing table is taken as it is. Its columns are not compared with the ones
		// appended.
		if (!database.tables().contains(super.getName()))
		{
			adapter.createTable(this);
		}
		((DatabaseImpl) database).append(this);
	}

	/**
	 * Reads the node columns 0 to 11 and then the columns of this table from 12 on.
	 */
	protected abstract NodeRecord readRecord(Recordset r) throws SQLException;

	/**
	 * Adds the node row of the record, then its row here with the columns 1 on; null when either
	 * insert fails.
	 */
	protected NodeRecord add(NodeRecord record, Object[] columns)
	{
		// The node row goes in first. When that fails, no detail row is written and no event is
		// fired.
		if (!nodeTable.addRecord(record))
			return null;

		// The entries of columns fill columns 1 and up, in order. values[i + 1] is column i + 1,
		// so the array must not be longer than the columns after the id.
		FieldValue[] values = super.fields().values();
		values[0].setValue(new Integer(record.getID()));
		for (int i = 0; i < columns.length; i++)
			values[i + 1].setValue(columns[i]);
		try
		{
			super.insert(values);
		}
		catch (SQLException sqle)
		{
			ServiceLogger.logError(sqle);
			return null;
		}
		// Fired only once both rows are in. The event carries no id, only the record.
		fireEvent(RecordEventType.inserted, null, record);
		return record;
	}

	/**
	 * Writes the values to the row of the id, then re-reads the record and announces it as
	 * updated; false when the write fails.
	 */
	protected boolean update(int recordID, FieldValue[] values)
	{
		try
		{
			// The plain column name serves here because the statement names this table only.
			// Joined selects use the qualified name.
			super.update(values, "WHERE " + super.fields(0).getName() + "=?", parameter(0, recordID));
		}
		catch (SQLException sqle)
		{
			ServiceLogger.logError(sqle);
			return false;
		}
		NodeRecord record = null;
		try
		{
			// When the re-read fails or finds no row, the event below carries null and true is
			// still returned.
			record = getByID(recordID);
		}
		catch (SQLException e)
		{
			ServiceLogger.logError(e);
		}
		fireEvent(RecordEventType.updated, new Integer(recordID), record);
		return true;
	}

	/**
	 * Deletes the row of this table; the node row is deleted through the node table.
	 */
	public synchronized boolean deleteRecord(int recordID)
	{
		int count = 0;
		try
		{
			count = super.delete("WHERE " + super.fields(0).getName() + "=?", parameter(0, recordID));
		}
		catch (SQLException sqle)
		{
			ServiceLogger.logError(sqle);
			return false;
		}
		// Fired whether or not a row matched. The result tells whether one did.
		fireEvent(RecordEventType.deleted, new Integer(recordID), null);
		return count > 0;
	}

	protected NodeRecord getByID(int recordID) throws SQLException
	{
		// The name is qualified because the select runs over the node table and this one joined.
		return first(select(super.fields(0).getFullyQualifiedName() + "=?", parameter(0, recordID), ""));
	}

	protected NodeRecord first(Vector records)
	{
		// Null when nothing matched. When several rows match, only the first counts.
		return records.size() == 0 ? null : (NodeRecord) records.elementAt(0);
	}

	protected ParameterMetaInfo parameter(int column, int value)
	{
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		// The parameter is named after the column of this table, and the value is passed as text
		// with type INTEGER.
		parameters.add(super.fields(column).getName(), String.valueOf(value), Types.INTEGER);
		return parameters;
	}

	/**
	 * The records of the joined rows that meet the condition (all when it is null).
	 */
	protected Vector select(String condition, ParameterMetaInfo parameters, String orderBy) throws SQLException
	{
		Table[] tables = new Table[] { nodeTable, this };
		Vector records = new Vector();
		Recordset r = null;
		try
		{
			// orderBy is appended right after the condition, so it must be empty or start with a
			// space, e.g. " ORDER BY ...".
			if (condition == null)
				r = adapter.select(selectFields(), tables, "WHERE " + joinCondition() + orderBy, false);
			else
				r = adapter.select(selectFields(), tables, "WHERE " + joinCondition() + " AND "
						+ condition + orderBy, parameters, false);
			while (r.next())
				records.addElement(readRecord(r));
		}
		finally
		{
			// Closed on every path, including when readRecord throws.
			if (r != null)
				r.close();
		}
		return records;
	}

	private String joinCondition()
	{
		// Rows pair up only when the node id equals the id here, so nodes without a row in this
		// table drop out.
		return nodeTable.fields(0).getFullyQualifiedName() + "=" + super.fields(0).getFullyQualifiedName();
	}

	/**
	 * The node columns 0 to 11, then the columns of this table from 1 on.
	 */
	private Field[] selectFields()
	{
		// Worked example: the folder table has 8 columns, giving 19 entries. Entries 0 to 11 are
		// node columns, and 12 to 18 are its columns 1 to 7.
		Field[] fields = new Field[11 + super.fields().size()];
		for (int i = 0; i < 12; i++)
			fields[i] = nodeTable.fields(i);
		for (int i = 1; i < super.fields().size(); i++)
			fields[11 + i] = super.fields(i);
		return fields;
	}

	/**
	 * Reads the node columns 0 to 11 into the record.
	 */
	protected void readNode(NodeRecord record, Recordset r) throws SQLException
	{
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
	}

	protected void fireEvent(RecordEventType type, Integer recordID, NodeRecord record)
	{
		// No event is sent while there is no listener list.
		if (listeners == null)
			return;
		NodeRecordEvent e = new NodeRecordEvent(type, recordID, record);
		for (RecordEventListener listener : (List<RecordEventListener>) listeners)
		{
			listener.onChanged(e);
		}
	}
}
