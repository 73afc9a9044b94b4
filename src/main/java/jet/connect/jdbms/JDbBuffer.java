package jet.connect.jdbms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbBuffer;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.connect.Record;

/**
 * The rows of a flat-file table, kept in pages of rows read from and written to the table file.
 *
 * The file starts with a header of two ints, the offset of the first row (the "beging", 8 for a
 * file written here) and the number of rows, which JDbConnection reads and writes. The rows
 * follow, all of the same size: one cell a column, each a null byte (1 for null) and its value -
 * BIT 1 byte, TINYINT/SMALLINT/INTEGER 4, BIGINT 8, DATE/TIME/TIMESTAMP 8 (milliseconds), any
 * other type a text of at most precision characters (255 when the column gives none) stored as a
 * 2-byte length and 2 bytes a character, longer texts being cut. Column 0 is the deleted flag.
 *
 * At most pageCount pages of pageRecords rows are kept in memory; the changed rows of a page are
 * written when the page makes room for another one and by refreshAllToFile.
 */
public class JDbBuffer implements DbBuffer {

	public static final int DEFAULT_PAGE_RECORDS = 64;

	public static final int DEFAULT_PAGE_COUNT = 4;

	private static final int DEFAULT_TEXT_LENGTH = 255;

	private final JDbRecordModel model;

	private final File file;

	private RandomAccessFile raf;

	private final int pageRecords;

	private final int pageCount;

	private final int recordSize;

	private final int[] cellSizes;

	/**
	 * This is the offset of row 0 in the file; 8 skips the two header ints.
	 */
	private long beging = 8;

	/**
	 * Rows the buffer holds. Only rows below this count are read, updated or flushed.
	 */
	private int records;

	/**
	 * The index of the row nextRecord reads next.
	 */
	private int cursor;

	private boolean needWaitFetch = true;

	/**
	 * The map is in access order: each get moves a page to the end. The first entry is then the
	 * least recently used page, the one page() evicts.
	 */
	private final LinkedHashMap pages = new LinkedHashMap(16, 0.75f, true);

	private static final class Page {
		final byte[] data;

		boolean dirty;

		/**
		 * The first and last changed row of the page, written by flush.
		 */
		int firstDirty = Integer.MAX_VALUE;

		/**
		 * With firstDirty at Integer.MAX_VALUE, lastDirty at -1 marks an empty range. changed
		 * widens it to cover every row written.
		 */
		int lastDirty = -1;

		Page(byte[] data) {
			this.data = data;
		}

		/**
		 * row is the position within the page, 0 to pageRecords - 1.
		 */
		void changed(int row) {
			dirty = true;
			firstDirty = Math.min(firstDirty, row);
			lastDirty = Math.max(lastDirty, row);
		}
	}

	/**
	 * A buffer with the page sizes of the model; the model's rows are then reached through it.
	 */
	public JDbBuffer(JDbRecordModel model, File file) throws IOException {
		this(model, file, model.getPageRecords(), model.getPageCount());
	}

	/**
	 * A buffer of pageCount pages of pageRecords rows; sizes of 0 or less take the defaults. The
	 * file is made when it does not exist.
	 */
	public JDbBuffer(JDbRecordModel model, File file, int pageRecords, int pageCount) throws IOException {
		this.model = model;
		this.file = file;
		this.pageRecords = pageRecords > 0 ? pageRecords : DEFAULT_PAGE_RECORDS;
		this.pageCount = pageCount > 0 ? pageCount : DEFAULT_PAGE_COUNT;
		DbColDesc[] descs = model.getColDescs();
		this.cellSizes = new int[descs.length];
		int size = 0;
		for (int i = 0; i < descs.length; i++) {
			// Example row size: a deleted flag (2), an INTEGER (5) and a text of precision 10 (1 +
			// 2 + 20 = 23) make 30 bytes.
			cellSizes[i] = cellSize(descs[i]);
			size += cellSizes[i];
		}
		this.recordSize = size;
		// Mode "rw" makes a missing file. Its length is then 0, and every page reads as zeros.
		this.raf = new RandomAccessFile(file, "rw");
		// From here on, the model's rows are reached through this buffer.
		model.setDbBuffer(this);
	}

	/**
	 * The bytes a row of those columns takes in the file.
	 */
	public static int recordSize(DbColDesc[] descs) {
		// This must agree with the constructor's sum, since JDbTableDesc compares layouts by it.
		int size = 0;
		for (int i = 0; i < descs.length; i++)
			size += cellSize(descs[i]);
		return size;
	}

	private static int cellSize(DbColDesc desc) {
		if (desc == null)
			throw new IllegalArgumentException("A column of the table is not described");
		switch (desc.getSqlType()) {
		case Types.BIT:
		case Types.BOOLEAN:
			// Each size is the null byte plus the value. These sizes must match what encode writes
			// and decode reads, byte for byte.
			return 1 + 1;
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
			return 1 + 4;
		case Types.BIGINT:
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
			return 1 + 8;
		default:
			// A text of precision 10 takes 1 + 2 + 2 * 10 = 23 bytes, whatever its own length.
			return 1 + 2 + 2 * textLength(desc);
		}
	}

	private static int textLength(DbColDesc desc) {
		return desc.getPrecision() > 0 ? desc.getPrecision() : DEFAULT_TEXT_LENGTH;
	}

	/**
	 * Kept for the callers; rows are always read when they are asked for.
	 */
	public void setNeedWaitFetch(boolean needWaitFetch) {
		this.needWaitFetch = needWaitFetch;
	}

	/**
	 * Sets the offset of the first row in the file (the header's first int).
	 */
	public synchronized void setBeging(long beging) {
		if (beging < 8)
			throw new IllegalArgumentException("The rows of a table can not start before its header: " + beging);
		// The pages hold bytes read at the old offset and no longer line up with the file. They
		// are dropped without being written.
		if (beging != this.beging)
			pages.clear();
		this.beging = beging;
	}

	/**
	 * Sets the number of rows (the header's second int).
	 */
	public synchronized void setRecords(int records) {
		if (records < 0)
			throw new IllegalArgumentException("A table can not hold " + records + " rows");
		// The pages are kept. A smaller count only stops rows past it from being read or flushed.
		this.records = records;
	}

	public long getBeging() {
		return beging;
	}

	public synchronized int getRecords() {
		return records;
	}

	/**
	 * Checks that the file holds the rows the header counts and reads the first one into the
	 * model's current record. An IOException tells that the file does not hold rows of this layout.
	 */
	public synchronized void readFirst() throws IOException {
		if (records <= 0)
			return;
		// The long arithmetic keeps a large row count from overflowing int. For example, 1000 rows
		// of 30 bytes after an 8-byte header need 30008 bytes.
		long needed = beging + (long) records * recordSize;
		if (raf.length() < needed)
			throw new IOException("The table file " + file + " holds " + raf.length() + " bytes, less than the "
					+ needed + " of its " + records + " rows");
		if (model.currentRecord == null)
			model.currentRecord = new jet.connect.DbRecord(model);
		decode(0, model.currentRecord.getValueArray());
		model.currentRecord.setRecordIndex(0);
		// The first row has been read, so nextRecord goes on at row 1.
		cursor = 1;
	}

	/**
	 * Makes nextRecord start again at the first row.
	 */
	public synchronized void restart() {
		cursor = 0;
	}

	/**
	 * Reads the next row of the sequence restart begins into the record; at the end it throws the
	 * SQLException that ends a loop over the rows.
	 */
	public synchronized void nextRecord(Record record) throws SQLException {
		if (cursor >= records)
			throw new SQLException("No row after the " + records + " rows of " + file.getName());
		// The cursor moves on even when the read fails, so the next call goes past that row.
		readRecord(cursor++, record);
	}

	public synchronized void readRecord(int index, Record record) throws SQLException {
		if (index < 0 || index >= records)
			throw new SQLException("No row " + index + " in the " + records + " rows of " + file.getName());
		try {
			// decode puts new value objects into the array, so earlier references to the cells
			// keep the old values.
			decode(index, record.getValueArray());
		} catch (IOException e) {
			throw new SQLException("Can not read the row " + index + " of " + file.getName() + ": " + e.getMessage(), e);
		}
		// Set only after a successful read; a failed read keeps the record's index.
		record.setRecordIndex(index);
	}

	public synchronized void updateRecord(Record record) throws SQLException {
		int index = record.getRecordIndex();
		if (index < 0 || index >= records)
			throw new SQLException("No row " + index + " in the " + records + " rows of " + file.getName());
		write(index, record);
	}

	public synchronized void addRecord(Record record) throws SQLException {
		// The row goes one past the end and counts only once it is written, so a failed write
		// leaves the count as it was.
		write(records, record);
		record.setRecordIndex(records);
		records++;
	}

	private void write(int index, Record record) throws SQLException {
		try {
			byte[] row = encode(record.getValueArray());
			// Row 130 with 64 rows a page is row 2 of page 2, at byte 2 * recordSize of that page.
			Page page = page(index / pageRecords);
			// encode gives exactly recordSize bytes, so the copy never spills into the next row.
			System.arraycopy(row, 0, page.data, (index % pageRecords) * recordSize, recordSize);
			page.changed(index % pageRecords);
		} catch (IOException e) {
			throw new SQLException("Can not write the row " + index + " of " + file.getName() + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Writes the pages that hold added rows; the same as refreshAllToFile.
	 */
	public synchronized void finish() throws IOException {
		refreshAllToFile();
	}

	public synchronized void refreshAllToFile() throws IOException {
		// Iterating the entry set is not an access. The page order is kept, and the map does not
		// change under the loop.
		for (Iterator it = pages.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			flush(((Integer) e.getKey()).intValue(), (Page) e.getValue());
		}
	}

	/**
	 * Writes the changed pages and closes the file; the header is the caller's.
	 */
	public synchronized void close() throws IOException {
		if (raf == null)
			return;
		// The pages are dropped and the file closed even when writing them fails. After that, the
		// buffer reads no more pages.
		try {
			refreshAllToFile();
		} finally {
			pages.clear();
			raf.close();
			raf = null;
		}
	}

	private Page page(int number) throws IOException {
		Integer key = Integer.valueOf(number);
		Page page = (Page) pages.get(key);
		if (page != null)
			return page;
		if (raf == null)
			throw new IOException("The table file " + file + " is closed");
		// Each evicted page is written before it is removed, so making room loses no change.
		while (pages.size() >= pageCount) {
			Iterator it = pages.entrySet().iterator();
			Map.Entry eldest = (Map.Entry) it.next();
			flush(((Integer) eldest.getKey()).intValue(), (Page) eldest.getValue());
			it.remove();
		}
		page = new Page(new byte[pageRecords * recordSize]);
		// Page 2 of 64 rows of 30 bytes starts at 8 + 2 * 64 * 30 = 3848.
		long offset = beging + (long) number * pageRecords * recordSize;
		long length = raf.length();
		if (offset < length) {
			raf.seek(offset);
			// A page reaching past the end of the file reads only the bytes that are there; the
			// rest stays zero.
			int n = (int) Math.min(page.data.length, length - offset);
			raf.readFully(page.data, 0, n);
		}
		pages.put(key, page);
		return page;
	}

	private void flush(int number, Page page) throws IOException {
		if (!page.dirty)
			return;
		int first = number * pageRecords;
		// Rows past the row count are not written, though they stay in the page. With 130 rows,
		// page 2 writes at most rows 128 and 129.
		int last = Math.min(page.lastDirty, records - first - 1);
		if (last >= page.firstDirty) {
			raf.seek(beging + (long) (first + page.firstDirty) * recordSize);
			// One write covers the whole range from the first to the last changed row, unchanged
			// rows between them included.
			raf.write(page.data, page.firstDirty * recordSize, (last - page.firstDirty + 1) * recordSize);
		}
		page.dirty = false;
		page.firstDirty = Integer.MAX_VALUE;
		page.lastDirty = -1;
	}

	private void decode(int index, DbValue[] cells) throws IOException {
		Page page = page(index / pageRecords);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(page.data,
				(index % pageRecords) * recordSize, recordSize));
		DbColDesc[] descs = model.getColDescs();
		for (int i = 0; i < descs.length; i++) {
			// Every cell is read in full, null or not, so the stream stays aligned with the next
			// column.
			boolean isNull = in.readByte() == 1;
			// Each cell gets a new value, and a null cell keeps the null state it was made with.
			DbValue value = DbValue.makeDbValue(descs[i]);
			switch (descs[i].getSqlType()) {
			case Types.BIT:
			case Types.BOOLEAN: {
				boolean b = in.readByte() != 0;
				if (!isNull)
					((DbBit) value).set(b);
				break;
			}
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER: {
				int n = in.readInt();
				if (!isNull)
					((DbInteger) value).set(n);
				break;
			}
			case Types.BIGINT: {
				long n = in.readLong();
				if (!isNull)
					((DbBigInt) value).set(n);
				break;
			}
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP: {
				long n = in.readLong();
				if (!isNull)
					((DbDateTime) value).set(n);
				break;
			}
			default: {
				int max = textLength(descs[i]);
				int n = in.readUnsignedShort();
				// A length over the column's maximum means the bytes are not a row of this layout.
				if (n > max)
					throw new IOException("The text of column " + descs[i].getColName() + " has " + n
							+ " characters, more than its " + max);
				char[] chars = new char[n];
				for (int c = 0; c < n; c++)
					chars[c] = in.readChar();
				// Skips the padding so the next column starts at its fixed offset.
				in.skipBytes(2 * (max - n));
				if (!isNull)
					((DbChar) value).set(new String(chars));
			}
			}
			cells[i] = value;
		}
	}

	private byte[] encode(DbValue[] cells) throws IOException {
		DbColDesc[] descs = model.getColDescs();
		// Values past the last column are ignored; too few values make an IOException.
		if (cells.length < descs.length)
			throw new IOException("The row has " + cells.length + " values for " + descs.length + " columns");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(recordSize);
		DataOutputStream out = new DataOutputStream(bytes);
		for (int i = 0; i < descs.length; i++) {
			DbValue value = cells[i];
			// A missing cell is written as null. Null cells still take their full size, as zeros.
			boolean isNull = value == null || value.isNull();
			out.writeByte(isNull ? 1 : 0);
			switch (descs[i].getSqlType()) {
			case Types.BIT:
			case Types.BOOLEAN:
				out.writeByte(!isNull && Boolean.TRUE.equals(bool(value)) ? 1 : 0);
				break;
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
				out.writeInt(isNull ? 0 : number(value).intValue());
				break;
			case Types.BIGINT:
				out.writeLong(isNull ? 0L : number(value).longValue());
				break;
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				out.writeLong(isNull ? 0L : millis(value));
				break;
			default: {
				int max = textLength(descs[i]);
				String s = isNull ? "" : value.toString();
				// A longer text is cut to the column's maximum characters without an error.
				if (s.length() > max)
					s = s.substring(0, max);
				out.writeShort(s.length());
				out.writeChars(s);
				// Pads with zero characters so every row has the same size.
				for (int c = s.length(); c < max; c++)
					out.writeChar(0);
			}
			}
		}
		out.flush();
		return bytes.toByteArray();
	}

	private static Boolean bool(DbValue value) {
		Object o = value.getObject();
		if (o instanceof Boolean)
			return (Boolean) o;
		// An object that is not a Boolean is true unless it is null, "0" or "false" in any case.
		return Boolean.valueOf(o != null && !"0".equals(o.toString()) && !"false".equalsIgnoreCase(o.toString()));
	}

	private static Number number(DbValue value) throws IOException {
		Object o = value.getObject();
		if (o instanceof Number)
			return (Number) o;
		try {
			// A text is read as a long after trimming. Anything else is an IOException, which
			// write turns into an SQLException.
			return Long.valueOf(o.toString().trim());
		} catch (NumberFormatException e) {
			throw new IOException("The value " + o + " is not a number");
		}
	}

	private static long millis(DbValue value) throws IOException {
		if (value instanceof DbDateTime)
			return ((DbDateTime) value).value;
		Object o = value.getObject();
		if (o instanceof java.util.Date)
			return ((java.util.Date) o).getTime();
		if (o instanceof Number)
			return ((Number) o).longValue();
		throw new IOException("The value " + o + " is not a date");
	}
}
