package jet.server.db.resource;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.Vector;

import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.event.RecordEventListenerManager;
import jet.server.db.event.RecordEventType;
import jet.server.log.ServiceLogger;

/**
 * Table VERSIONNODES_3: the version columns of the version nodes; the node columns are in the
 * node table, under the same id.
 */
public class VersionNodeTableImpl extends NodeDetailTableImpl implements VersionNodeTable
{
	/**
	 * Matches the suffix of TABLE_NAME.
	 */
	public static final int VERSION = 3;

	public final static String TABLE_NAME = "VERSIONNODES_3";

	/**
	 * The column order fixes the indexes used with fields(n) and values[n] below.
	 */
	private final static String[] COLUMN_NAMES =
		{
			"id",
			"resourceID",
			"versionNumber",
			"expirationTime",
			"versionComment",
			"commentEmail",
			"versionDescription"
		};

	/**
	 * Returns null when the table can not be opened; the error is logged.
	 */
	public static VersionNodeTableImpl newInstance(Database database,
			NodeTableImpl nodeTable,
			UpdateDetailsTable updateDetails)
	{
		try
		{
			VersionNodeTableImpl table = new VersionNodeTableImpl(database, nodeTable, updateDetails);
			// initListener runs only after the constructor has created or found the table. Any
			// failure up to here returns null.
			RecordEventListenerManager.initListener(table);
			return table;
		}
		catch (Exception e)
		{
			ServiceLogger.logError(1640001, VersionNodeTableImpl.TABLE_NAME, 1);
			ServiceLogger.logError(e, 1);
		}
		return null;
	}

	private VersionNodeTableImpl(Database database, NodeTableImpl nodeTable, UpdateDetailsTable updateDetails)
		throws InstantiationException, SQLException
	{
		// The superclass appends the id as column 0, so the columns below take indexes 1 to 6.
		super(database, VersionNodeTableImpl.TABLE_NAME, nodeTable);

		super.append(new FieldImpl(super.getName(), COLUMN_NAMES[1], JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(super.getName(), COLUMN_NAMES[2], JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(super.getName(), COLUMN_NAMES[3], JDBCType.BIGINT, 0, 1, 0));
		// The comment field of the record is kept in this column, versionComment.
		super.append(new FieldImpl(super.getName(), COLUMN_NAMES[4], JDBCType.VARCHAR, 1024, 0, 0));
		super.append(new FieldImpl(super.getName(), COLUMN_NAMES[5], JDBCType.VARCHAR, 256, 0, 0));
		super.append(new FieldImpl(super.getName(), COLUMN_NAMES[6], JDBCType.VARCHAR, 1024, 0, 0));
		// Must follow the appends, because a missing table is created from the columns appended so
		// far.
		open(database);
	}

	/**
	 * Adds the node row and the version row under a new id; null when either insert fails.
	 */
	public synchronized VersionNodeRecord addRecord(String name, String creatorName,
			Date createDate, int parentID, int aclID, String description, int resourceID,
			int versionNumber, long expirationTime, String comment, String commentEmail,
			String versionDescription)
	{
		VersionNodeRecord record = null;
		try
		{
			// The id comes from the node table, so both rows share it.
			record = new VersionNodeRecord(nodeTable.nextRecordID(), name, creatorName,
					createDate, parentID, aclID, description, resourceID, versionNumber,
					expirationTime, comment, commentEmail, versionDescription);
		}
		catch (SQLException sqle)
		{
			ServiceLogger.logError(sqle);
			return null;
		}
		// In the order of COLUMN_NAMES from 1 on: resourceID, versionNumber, expirationTime,
		// versionComment, commentEmail, versionDescription.
		return (VersionNodeRecord) add(record, new Object[] { new Integer(resourceID),
				new Integer(versionNumber), new Long(expirationTime), comment, commentEmail,
				versionDescription });
	}

	public synchronized boolean updateExpirationTime(int recordID, long expirationTime)
	{
		// Only column 3, expirationTime, is written.
		FieldValue[] values = new FieldValue[] { super.fields(3).createFieldValue() };
		values[0].setValue(new Long(expirationTime));
		return update(recordID, values);
	}

	/**
	 * Deletes the version rows of a resource; their node rows are deleted through the node table
	 * as children of the resource.
	 */
	public synchronized boolean deleteRecordsByResource(int resourceID)
	{
		// Read before the delete so the events below can carry the ids. When this read fails, no
		// events are fired but the rows are still deleted.
		Vector records = recordsOrNone(resourceID);
		try
		{
			super.delete("WHERE " + super.fields(1).getName() + "=?", parameter(1, resourceID));
		}
		catch (SQLException sqle)
		{
			ServiceLogger.logError(sqle);
			return false;
		}
		for (int i = 0; i < records.size(); i++)
		{
			VersionNodeRecord record = (VersionNodeRecord) records.elementAt(i);
			fireEvent(RecordEventType.deleted, new Integer(record.getID()), null);
		}
		// True even when the resource had no versions.
		return true;
	}

	public synchronized VersionNodeRecord getRecord(int recordID) throws SQLException
	{
		return (VersionNodeRecord) getByID(recordID);
	}

	public synchronized VersionNodeRecord getRecord(int resourceID, int versionNumber) throws SQLException
	{
		ParameterMetaInfo parameters = parameter(1, resourceID);
		parameters.add(super.fields(2).getName(), String.valueOf(versionNumber), Types.INTEGER);
		// Both conditions must hold. If a pair appears twice, only the first row counts.
		return (VersionNodeRecord) first(select(super.fields(1).getFullyQualifiedName() + "=? AND "
				+ super.fields(2).getFullyQualifiedName() + "=?", parameters, ""));
	}

	/**
	 * Not synchronized itself; getRecord takes the lock.
	 */
	public VersionNodeRecord getVersionByID(int recordID) throws SQLException
	{
		return getRecord(recordID);
	}

	/**
	 * The versions of a resource, by version number.
	 */
	public synchronized Vector getRecordsByResource(int resourceID) throws SQLException
	{
		// Ascending by versionNumber. getLatestVersionID and getEarliestVersion rely on this when
		// they take the last and first element.
		return select(super.fields(1).getFullyQualifiedName() + "=?", parameter(1, resourceID),
				" ORDER BY " + super.fields(2).getFullyQualifiedName());
	}

	/**
	 * The id of the version with the highest number; -1 when the resource has none.
	 */
	public synchronized int getLatestVersionID(int resourceID)
	{
		// Reads every version of the resource just to take the last one. A failed read gives -1,
		// the same as a resource with none.
		Vector records = recordsOrNone(resourceID);
		if (records.size() == 0)
			return -1;
		return ((VersionNodeRecord) records.lastElement()).getID();
	}

	/**
	 * The version with the lowest number; null when the resource has none.
	 */
	public synchronized VersionNodeRecord getEarliestVersion(int resourceID)
	{
		return (VersionNodeRecord) first(recordsOrNone(resourceID));
	}

	public synchronized int getVersionNodeAmount(int resourceID)
	{
		try
		{
			// Counts rows of this table only. A negative count is reported as 0.
			int count = super.queryCountValue(COLUMN_NAMES[0], "WHERE " + super.fields(1).getName() + "=?",
					parameter(1, resourceID), false);
			return count < 0 ? 0 : count;
		}
		catch (SQLException sqle)
		{
			ServiceLogger.logError(sqle);
			return 0;
		}
	}

	/**
	 * The versions whose expiration time has passed.
	 */
	public synchronized Vector getExpiredVersions() throws SQLException
	{
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		// Now is taken once per call. Because of <=, a version expires at its exact
		// expirationTime, e.g. 1000 matches once now is 1000 or later.
		parameters.add(super.fields(3).getName(), String.valueOf(System.currentTimeMillis()), Types.BIGINT);
		return select(super.fields(3).getFullyQualifiedName() + "<=?", parameters, "");
	}

	/**
	 * The versions of a resource; none when the query fails, the failure being logged.
	 */
	private Vector recordsOrNone(int resourceID)
	{
		// Callers cannot tell a failed read from a resource with no versions.
		try
		{
			return getRecordsByResource(resourceID);
		}
		catch (SQLException sqle)
		{
			ServiceLogger.logError(sqle);
			return new Vector();
		}
	}

	protected NodeRecord readRecord(Recordset r) throws SQLException
	{
		VersionNodeRecord record = new VersionNodeRecord();
		readNode(record, r);
		// Indexes 12 to 17 follow the 12 node columns and are columns 1 to 6 here.
		record.resourceID = r.getInt(12);
		record.versionNumber = r.getInt(13);
		record.expirationTime = r.getLong(14);
		record.comment = r.getString(15);
		record.commentEmail = r.getString(16);
		record.versionDescription = r.getString(17);
		return record;
	}
}
