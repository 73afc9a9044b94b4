/*
 * A cursor over query results: next() and first() move it and return a boolean, fields() gives the
 * current row's FieldValue objects, and close() ends it.
 */
package jet.server.api.db;

import java.sql.SQLException;

/**
 * The records a query of a table gives; next() moves to each in turn.
 */
public interface Recordset
{
	public abstract boolean next();

	public abstract boolean first();

	public abstract void close();

	public abstract FieldValue[] fields();

	public abstract FieldValue fields(int index);

	public abstract FieldValue fields(String name);

	public abstract Object getValue(int index);

	/**
	 * The typed getters come in pairs, by index and by name, and declare SQLException, while
	 * getValue(int) returns the raw Object and declares none.
	 */
	public abstract boolean getBoolean(int index) throws SQLException;

	public abstract boolean getBoolean(String name) throws SQLException;

	public abstract byte getByte(int index) throws SQLException;

	public abstract byte getByte(String name) throws SQLException;

	public abstract int getInt(int index) throws SQLException;

	public abstract int getInt(String name) throws SQLException;

	public abstract long getLong(int index) throws SQLException;

	public abstract long getLong(String name) throws SQLException;

	public abstract String getString(int index) throws SQLException;

	public abstract String getString(String name) throws SQLException;

	/**
	 * getBytes has no overload that takes a name.
	 */
	public abstract byte[] getBytes(int index) throws SQLException;
}
