package jet.connect.jdbms;

import java.io.IOException;
import java.sql.SQLException;

import jet.connect.DbValue;

/**
 * A cursor over the live rows of a flat-file table that match a condition. nextRecord moves onto
 * the next such row; the values, update and delete act on the row the cursor is on.
 */
public interface JResultSet {

	/**
	 * Makes the next nextRecord start looking at the row at that position.
	 */
	void setCursor(int cursor);

	/**
	 * The condition nextRecord tests each live row against; it stops only on rows this accepts.
	 */
	void setWhere(JDbWhere where);

	/**
	 * The position of the next live matching row, -1 at the end.
	 */
	int nextRecord();

	/**
	 * The values of the row the cursor is on, indexed like the columns (0 is the deleted flag).
	 */
	DbValue[] getValueArray();

	/**
	 * One value of the current row, indexed as in getValueArray.
	 */
	DbValue getCell(int column);

	/**
	 * Appends the current values as a new live row and returns its position; the cursor is then
	 * on that row.
	 */
	int insert() throws SQLException;

	/**
	 * Rewrites the row the cursor is on with the current values.
	 */
	void update() throws SQLException;

	void delete() throws SQLException;

	void deleteAll() throws SQLException;

	void commit() throws SQLException, IOException;

	void close() throws SQLException;

	int getRecordCount();
}
