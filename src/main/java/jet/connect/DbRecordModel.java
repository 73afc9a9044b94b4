package jet.connect;

import java.io.Serializable;

/**
 * The columns of a table and the buffer its rows are reached through.
 */
public class DbRecordModel implements Serializable {

	private static final long serialVersionUID = 2731946820541108339L;

	protected DbColDesc[] colDescs;

	/**
	 * Not serialized: a deserialized model has no buffer until setDbBuffer is called.
	 */
	protected transient DbBuffer dbBuffer;

	public DbRecordModel(DbColDesc[] colDescs) {
		if (colDescs == null)
			throw new IllegalArgumentException("A record model needs its columns");
		// The array is kept, not copied, so changes to it change the model.
		this.colDescs = colDescs;
	}

	public DbColDesc[] getColDescs() {
		return colDescs;
	}

	public int getColumnCount() {
		return colDescs.length;
	}

	/**
	 * The index of the column of that name (ignoring case), -1 when there is none.
	 */
	public int getColumnIndex(String colName) {
		// Undescribed columns and columns without a name are passed over, and a null name finds
		// none.
		for (int i = 0; i < colDescs.length; i++)
			if (colDescs[i] != null && colDescs[i].getColName() != null
					&& colDescs[i].getColName().equalsIgnoreCase(colName))
				return i;
		return -1;
	}

	public DbBuffer getDbBuffer() {
		return dbBuffer;
	}

	public void setDbBuffer(DbBuffer dbBuffer) {
		this.dbBuffer = dbBuffer;
	}
}
