package jet.connect;

/**
 * A row of a table: one value per column of its record model and the row's position in the table
 * (-1 before the row is read or added).
 */
public interface Record {

	/**
	 * The values of the row, indexed like the columns of the record model. The array is the row's
	 * own: a buffer reading a row stores the values into it.
	 */
	DbValue[] getValueArray();

	DbValue getCell(int column);

	DbRecordModel getRecordModel();

	int getRecordIndex();

	/**
	 * The buffer sets this when it reads or adds the row; -1 marks a row not yet placed.
	 */
	void setRecordIndex(int index);
}
