/*
 * Declares what a dialect adapter offers to the database layer: wiring to a Connector and an
 * IDGenerator, identity values, table DDL, insert, update, delete and select, raw SQL execution,
 * and formatting of Java values as SQL literal text. Many operations come in pairs with and
 * without ParameterMetaInfo, and isBindVariables reports whether an adapter uses bind variables.
 * DBAccessdb returns false there and forwards its parameter overloads to the plain ones.
 */
package jet.server.db.adapter;

import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.List;

import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.Connector;
import jet.server.db.core.IDGenerator;
import jet.server.db.core.ParameterMetaInfo;

public interface DBAdapter {

	public void setConnector(Connector connector);

	public void setIDGenerator(IDGenerator idGen);

	/**
	 * DBAccessdb calls this for an identity field whose value is null while building insert or
	 * update text, and rethrows its SQLException unchecked.
	 */
	public int getID(Table table, Field field) throws SQLException;

	public void setID(Table table, Field field, int id) throws SQLException;

	public Timestamp getCurrentTimestamp() throws SQLException;

	/**
	 * Returns CREATE TABLE text; in DBAccessdb it only builds the string from the table's fields
	 * and runs nothing, while dropTable runs its statement and returns a boolean.
	 */
	public String getDdlSQL(Table table);

	public boolean createTable(Table table) throws SQLException;

	public boolean dropTable(Table table) throws SQLException;

	public int insert(Table table, FieldValue[] values) throws SQLException;

	public int insert(Table table, List valueLists) throws SQLException;

	public int insert2(Table table, List valueLists) throws SQLException;

	public int update(Table table, FieldValue[] values, String where)
			throws SQLException;

	public int update(Table table, FieldValue[] values, String where,
			ParameterMetaInfo parameter) throws SQLException;

	public int delete(Table table, String where) throws SQLException;

	public int delete(Table table, String where, ParameterMetaInfo parameter)
			throws SQLException;

	/**
	 * The select overloads differ by optional ParameterMetaInfo, offset and limit; in DBAccessdb
	 * offset and limit are passed on to executeQuery instead of being written into the SQL.
	 */
	public Recordset select(Field[] fields, Table[] tables, String where,
			boolean distinct) throws SQLException;

	public Recordset select(Field[] fields, Table[] tables, String where,
			boolean distinct, int offset, int limit) throws SQLException;

	public Recordset select(Field[] fields, Table[] tables, String where,
			ParameterMetaInfo parameter, boolean distinct) throws SQLException;

	public Recordset select(Field[] fields, Table[] tables, String where,
			ParameterMetaInfo parameter, boolean distinct, int offset)
			throws SQLException;

	public Recordset select(Field[] fields, Table[] tables, String where,
			ParameterMetaInfo parameter, boolean distinct, int offset, int limit)
			throws SQLException;

	/**
	 * Runs finished SQL text and returns a Recordset for the given fields; DBAccessdb's select
	 * ends in this call.
	 */
	public Recordset executeQuery(Field[] fields, String sql, int offset,
			int limit) throws SQLException;

	public Recordset executeQuery(Field[] fields, String sql,
			ParameterMetaInfo parameter, int offset, int limit)
			throws SQLException;

	public boolean execute(String sqL) throws SQLException;

	public int executeUpdate(String sqL) throws SQLException;

	public int executeUpdate(String sql, ParameterMetaInfo parameter)
			throws SQLException;

	public String getDefaultSchema(String user, Connection con);

	public boolean isBindVariables();

	/**
	 * The formatValue overloads turn Java values into SQL literal text; DBAccessdb wraps dates,
	 * times and timestamps in CDate(...) around the String form.
	 */
	public String formatValue(String value);

	public String formatValue(Date value);

	public String formatValue(Time value);

	public String formatValue(Timestamp value);

	public String formatValue(boolean value);

}
