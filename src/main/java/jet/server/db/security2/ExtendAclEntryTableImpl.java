/*
 * Defines the six columns of the extended entry table, creates the table when the database lacks
 * it and registers it with the database. The constructor is private, so newInstance is the only
 * way to get an instance. Beyond construction the class adds no methods of its own.
 */
package jet.server.db.security2;

import java.sql.SQLException;

import jet.server.api.db.Database;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Table;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.TableImpl;
import jet.server.log.ServiceLogger;

/**
 * Table EXTENDACLENTRIES_3: the entries of the access control lists that grant or deny named extended permissions.
 */
public class ExtendAclEntryTableImpl extends TableImpl implements Table, ExtendAclEntryTable
{
	public static final int VERSION = 3;
	private static final String TABLENAME = "EXTENDACLENTRIES_3";

	/**
	 * Column names in the order they are appended below, which fixes each column's position.
	 */
	static final String[] FIELD_NAMES = { "entry_id", "acl_id", "principal_type", "principal_name", "permission_name", "is_positive" };

	/**
	 * Returns null when the table can not be opened; the error is logged.
	 */
	public static ExtendAclEntryTableImpl newInstance(Database database, UpdateDetailsTable details)
	{
		// Any exception, checked or not, ends in two log calls and a null return, so callers must
		// check for null.
		try
		{
			return new ExtendAclEntryTableImpl(database, details);
		}
		catch (Exception e)
		{
			ServiceLogger.logError(1640001, TABLENAME, 1);
			ServiceLogger.logError(e, 1);
		}
		return null;
	}

	private ExtendAclEntryTableImpl(Database database, UpdateDetailsTable details) throws InstantiationException, SQLException
	{
		super(database, TABLENAME);

		super.append(new FieldImpl(getName(), FIELD_NAMES[0], JDBCType.INTEGER, 0, 9, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[1], JDBCType.INTEGER, 0, 1, 0));
		// The principal type is a TINYINT, the same width as the byte that AclEntryRecord uses.
		super.append(new FieldImpl(getName(), FIELD_NAMES[2], JDBCType.TINYINT, 0, 1, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[3], JDBCType.VARCHAR, 256, 1, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[4], JDBCType.VARCHAR, 256, 1, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[5], JDBCType.BIT, 0, 1, 0));
		// An existing table is kept with its rows, and its columns are not compared with the ones
		// appended here.
		if (!database.tables().contains(super.getName()))
		{
			adapter.createTable(this);
		}
		((DatabaseImpl) database).append(this);
	}
}
