package jet.connect.jdbms;

import jet.connect.DbRecordModel;
import jet.connect.Record;

/**
 * The columns of a flat-file table (column 0 is the deleted flag), its row count, the sizes of
 * its buffer pages and the record the buffer reads into first.
 */
public class JDbRecordModel extends DbRecordModel {

	private static final long serialVersionUID = -6617281040361920716L;

	/**
	 * This is the connection's own row count, kept apart from the buffer's. JDbBuffer neither
	 * reads nor sets it.
	 */
	private int recordCount;

	private final int pageRecords;

	private final int pageCount;

	/**
	 * The record JDbBuffer.readFirst reads the first row into.
	 */
	Record currentRecord;

	public JDbRecordModel(JDbColDesc[] colDescs) {
		this(colDescs, JDbBuffer.DEFAULT_PAGE_RECORDS, JDbBuffer.DEFAULT_PAGE_COUNT);
	}

	/**
	 * pageRecords rows a page and pageCount pages kept in memory by the buffers made for the model
	 * without their own sizes.
	 */
	public JDbRecordModel(JDbColDesc[] colDescs, int pageRecords, int pageCount) {
		super(colDescs);
		// Sizes of 0 or less take the buffer's defaults, as JDbBuffer's constructor does.
		this.pageRecords = pageRecords > 0 ? pageRecords : JDbBuffer.DEFAULT_PAGE_RECORDS;
		this.pageCount = pageCount > 0 ? pageCount : JDbBuffer.DEFAULT_PAGE_COUNT;
	}

	public synchronized int getRecordCount() {
		return recordCount;
	}

	public synchronized void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

	public synchronized int incRecordCount() {
		// Returns the count after the increment.
		return ++recordCount;
	}

	public int getPageRecords() {
		return pageRecords;
	}

	public int getPageCount() {
		return pageCount;
	}

	public JDbBuffer getDbBuffer() {
		// Throws a ClassCastException when the buffer set is not a JDbBuffer.
		return (JDbBuffer) super.getDbBuffer();
	}
}
