package jet.connect;

import java.sql.SQLException;

/**
 * A row of a table at a position, read from and written to the buffer of its record model.
 */
public class DbRecord implements Record {

	protected DbRecordModel recordModel;

	protected DbValue[] cells;

	/**
	 * This is -1 until readRecord, addRecord or setRecordIndex places the record on a row.
	 */
	protected int recordIndex = -1;

	/**
	 * The position whose values the cells hold, -1 when they hold none read from the buffer.
	 */
	private int readIndex = -1;

	public DbRecord(DbRecordModel recordModel) {
		this.recordModel = recordModel;
		DbColDesc[] descs = recordModel.getColDescs();
		this.cells = new DbValue[descs.length];
		for (int i = 0; i < descs.length; i++)
			this.cells[i] = DbValue.makeDbValue(descs[i]);
	}

	public DbRecordModel getRecordModel() {
		return recordModel;
	}

	public DbValue[] getValueArray() {
		return cells;
	}

	public DbValue getCell(int column) {
		return cells[column];
	}

	public int getRecordIndex() {
		return recordIndex;
	}

	public void setRecordIndex(int index) {
		this.recordIndex = index;
	}

	/**
	 * Reads the row at the record's index into the cells. Without force the row is read only when
	 * the cells do not already hold it. A row that can not be read is an IllegalStateException.
	 */
	public void refresh(boolean force) {
		// A record without a row reads nothing. Without force, cells that already hold this row
		// are kept as they are.
		if (recordIndex < 0 || (!force && readIndex == recordIndex))
			return;
		try {
			recordModel.getDbBuffer().readRecord(recordIndex, this);
			readIndex = recordIndex;
		} catch (SQLException e) {
			// After a failed read the cells are unknown, so the next refresh reads again even
			// without force.
			readIndex = -1;
			throw new IllegalStateException("Can not read the row " + recordIndex + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Writes the cells over the row at the record's index.
	 */
	public void update() throws SQLException {
		if (recordIndex < 0)
			throw new SQLException("The record has no row to update");
		recordModel.getDbBuffer().updateRecord(this);
		// The cells now match the row in the buffer, so a refresh without force need not read it
		// back.
		readIndex = recordIndex;
	}
}
