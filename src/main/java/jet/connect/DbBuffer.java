package jet.connect;

import java.io.IOException;
import java.sql.SQLException;

/**
 * The rows of a table as the record model reaches them: read, rewrite and append rows by their
 * position, and write the pending rows to the table's file.
 */
public interface DbBuffer {

	/**
	 * The number of rows, deleted ones included.
	 */
	int getRecords();

	/**
	 * Stores the values of the row at index into the record's value array (as new value objects)
	 * and sets the record's index. Throws SQLException when there is no such row or it can not be
	 * read.
	 */
	void readRecord(int index, Record record) throws SQLException;

	/**
	 * Rewrites the row at the record's index with the record's values.
	 */
	void updateRecord(Record record) throws SQLException;

	/**
	 * Appends the record's values as a new last row and sets the record's index to it.
	 */
	void addRecord(Record record) throws SQLException;

	/**
	 * Writes the rows changed or added since the last call to the file.
	 */
	void refreshAllToFile() throws IOException;
}
