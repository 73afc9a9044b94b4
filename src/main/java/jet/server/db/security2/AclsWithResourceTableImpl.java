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
 * Table ACLS_WITH_RESOURCE_1: the access control list of each resource node, an ACL of the ACL table.
 */
public class AclsWithResourceTableImpl extends TableImpl implements Table, AclsWithResourceTable
{
	public static final int VERSION = 1;
	private static final String TABLENAME = "ACLS_WITH_RESOURCE_1";

	static final String[] FIELD_NAMES = { "resource_id", "acl_id" };

	/** the table of the access control lists this table refers to */
	private AclTable aclTable;

	/**
	 * Returns null when the table can not be opened; the error is logged.
	 */
	public static AclsWithResourceTableImpl newInstance(Database database, UpdateDetailsTable details, AclTable aclTable)
	{
		try
		{
			return new AclsWithResourceTableImpl(database, details, aclTable);
		}
		catch (Exception e)
		{
			// Logs the message code with the table name, then the exception itself.
			ServiceLogger.logError(1640001, TABLENAME, 1);
			ServiceLogger.logError(e, 1);
		}
		return null;
	}

	private AclsWithResourceTableImpl(Database database, UpdateDetailsTable details, AclTable aclTable) throws InstantiationException, SQLException
	{
		super(database, TABLENAME);
		this.aclTable = aclTable;

		// One row links resource_id to an acl_id of ACLS_2, in this column order.
		super.append(new FieldImpl(getName(), FIELD_NAMES[0], JDBCType.INTEGER, 0, 9, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[1], JDBCType.INTEGER, 0, 1, 0));
		// Created only when the database lacks it; an existing table is used as it stands.
		if (!database.tables().contains(super.getName()))
		{
			adapter.createTable(this);
		}
		((DatabaseImpl) database).append(this);
	}
}
