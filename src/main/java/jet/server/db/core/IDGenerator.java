package jet.server.db.core;

import java.sql.SQLException;

import jet.server.api.db.Field;
import jet.server.api.db.Table;

/**
 * Hands out the values of identity columns, one counter a table column.
 */
public interface IDGenerator {

	/**
	 * This sets up the counter of one identity column; each table column has its own counter.
	 */
	public void createIdentity(Table table, Field field) throws SQLException;

	/**
	 * Drops the counter of the field; a null field stands for the first identity column of the
	 * table.
	 */
	public void deleteIdentity(Table table, Field field) throws SQLException;

	public int getID(Table table, Field field) throws SQLException;

	/**
	 * This sets the counter of the field to id.
	 */
	public void setID(Table table, Field field, int id) throws SQLException;

}
