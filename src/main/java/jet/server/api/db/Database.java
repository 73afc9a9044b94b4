/*
 * A named database tied to its Workspace, with string properties by key, several Tables
 * collections or one Table by name, and backup, restore, single-table export and import, and an
 * integrity check that can throw SQLException.
 */
package jet.server.api.db;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;

/**
 * A database of a workspace and its tables.
 */
public interface Database extends DBObject
{
	public abstract String getProperty(String key);

	public abstract void setProperty(String key, String value);

	public abstract Properties getProperties();

	public abstract Workspace getWorkspace();

	public abstract Tables tables();

	/**
	 * Overloads tables() to return a single Table for a name instead of the whole collection.
	 */
	public abstract Table tables(String name);

	public abstract Tables Systemtables();

	public abstract Tables Realmtables();

	public abstract Tables ProfileTables();

	public abstract boolean backup(String outputFolder) throws SQLException, IOException;

	public abstract boolean restore(String backupFolder) throws SQLException, IOException;

	public abstract boolean cutdownTable(Table table, String tableName, String outputFolder) throws SQLException, IOException;

	public abstract boolean importsTable(Table table, String backupFileName) throws SQLException, IOException;

	public abstract void checkIntegrality(Map fixedParam) throws SQLException;
}
