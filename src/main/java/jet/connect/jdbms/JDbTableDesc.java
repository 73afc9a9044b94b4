package jet.connect.jdbms;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.SQLException;
import java.sql.Types;

import jet.connect.DbRecord;
import jet.connect.DbValue;

/**
 * The description of a flat-file table: its directory and file name, its columns and the page
 * sizes of its buffers. Column 0 is always the deleted flag; the caller describes columns 1 on.
 *
 * A table whose layout grows describes its columns twice: the columns files were written with
 * (setColumnDesc) and the columns of now (setNewColDescs, setNewColumnDesc). isUpgraded tells
 * whether the file is already written with the columns of now, and upgrade rewrites it with them,
 * copying the values of the columns of the same name. The columns of now, when given, are the
 * table's columns.
 */
public class JDbTableDesc {

	public static final String DELETED_COLUMN = "Deleted";

	private final String directory;

	private final String tableName;

	/**
	 * The columns files were written with. Entries stay null until setColumnDesc describes them.
	 */
	private JDbColDesc[] colDescs;

	/**
	 * Null until setNewColDescs is called; once set, these are the table's columns.
	 */
	private JDbColDesc[] newColDescs;

	private final int pageSize;

	private final int pageCount;

	/**
	 * A table of colCount columns (the deleted flag included) in the file tableName of directory,
	 * read through pages of pageSize rows, pageCount of them in memory.
	 */
	public JDbTableDesc(String directory, String tableName, int colCount, int pageSize, int pageCount) {
		if (colCount < 1)
			throw new IllegalArgumentException("A table has at least its deleted flag column");
		this.directory = directory;
		this.tableName = tableName;
		// Passed on to the record models as they are, where sizes of 0 or less take the buffer
		// defaults.
		this.pageSize = pageSize;
		this.pageCount = pageCount;
		this.colDescs = columns(colCount);
	}

	private static JDbColDesc[] columns(int count) {
		JDbColDesc[] descs = new JDbColDesc[count];
		// A BIT column, so the flag takes 2 bytes of every row.
		descs[0] = new JDbColDesc(DELETED_COLUMN, Types.BIT, 1, 0, 0, false, "deleted flag");
		return descs;
	}

	/**
	 * Describes column index (1 on) of the layout files were written with: its name, java.sql.Types
	 * type, precision (the most characters of a text), scale, flag (1 marks an optional column) and
	 * whether it may be null.
	 */
	public void setColumnDesc(int index, String colName, int sqlType, int precision, int scale, int flag,
			boolean nullable) {
		colDescs[check(colDescs, index)] = new JDbColDesc(colName, sqlType, precision, scale, flag, nullable, colName);
	}

	/**
	 * Starts the layout of now with count columns (the deleted flag included).
	 */
	public void setNewColDescs(int count) {
		if (count < 1)
			throw new IllegalArgumentException("A table has at least its deleted flag column");
		newColDescs = columns(count);
	}

	public void setNewColumnDesc(int index, String colName, int sqlType, int precision, int scale, int flag,
			boolean nullable) {
		if (newColDescs == null)
			throw new IllegalStateException("setNewColDescs comes before setNewColumnDesc");
		newColDescs[check(newColDescs, index)] = new JDbColDesc(colName, sqlType, precision, scale, flag, nullable,
				colName);
	}

	private static int check(JDbColDesc[] descs, int index) {
		// Index 0 is the deleted flag, which the caller can not describe.
		if (index < 1 || index >= descs.length)
			throw new IllegalArgumentException("Column " + index + " is not one of the columns 1 to "
					+ (descs.length - 1));
		return index;
	}

	public String getTableName() {
		return tableName;
	}

	public File getTableFile() {
		return new File(directory, tableName);
	}

	/**
	 * The columns of the table: those of now when given, else those files were written with.
	 */
	public JDbColDesc[] getColDescs() {
		JDbColDesc[] descs = newColDescs != null ? newColDescs : colDescs;
		// Every column must be described before the table is used; an undescribed one is an
		// IllegalStateException.
		for (int i = 0; i < descs.length; i++)
			if (descs[i] == null)
				throw new IllegalStateException("Column " + i + " of the table " + tableName + " is not described");
		return descs;
	}

	/**
	 * A new record model of the table's columns.
	 */
	public JDbRecordModel makeRecordModel() {
		// The descriptions are copied, so models share them neither with each other nor with this
		// description.
		return new JDbRecordModel(copy(getColDescs()), pageSize, pageCount);
	}

	private static JDbColDesc[] copy(JDbColDesc[] descs) {
		JDbColDesc[] c = new JDbColDesc[descs.length];
		for (int i = 0; i < descs.length; i++)
			c[i] = new JDbColDesc(descs[i]);
		return c;
	}

	/**
	 * False only when a layout of now is given and the file holds rows written with the older
	 * layout: the rows after the header take exactly the bytes of that many rows of the older
	 * layout. A missing or empty file is upgraded.
	 */
	public boolean isUpgraded() throws IOException {
		if (newColDescs == null)
			return true;
		File file = getTableFile();
		if (!file.exists() || file.length() < 8)
			return true;
		int[] header = readHeader(file);
		if (header[1] <= 0)
			return true;
		long oldSize = JDbBuffer.recordSize(colDescs);
		long newSize = JDbBuffer.recordSize(getColDescs());
		// Layouts of the same row size are not told apart, whatever their columns.
		if (oldSize == newSize)
			return true;
		// Example: 10 rows of an older 30-byte layout after an 8-byte header make a 308-byte file,
		// which reads as not upgraded. header[1] * oldSize is long arithmetic.
		return file.length() - header[0] != header[1] * oldSize;
	}

	/**
	 * Rewrites the file with the layout of now, the values of the columns of the same name kept
	 * and the new columns null. The file is written aside and then put in place.
	 */
	public synchronized void upgrade() throws IOException, SQLException {
		if (isUpgraded())
			return;
		File file = getTableFile();
		File tmp = new File(directory, tableName + ".upgrade");
		// The new buffer would read a file left by an earlier run as its pages, so that file is
		// removed first.
		tmp.delete();
		int[] header = readHeader(file);
		// Each buffer sets itself as its model's buffer, so the old and new layouts need separate
		// models.
		JDbRecordModel oldModel = new JDbRecordModel(copy(colDescs), pageSize, pageCount);
		JDbRecordModel newModel = makeRecordModel();
		JDbBuffer from = new JDbBuffer(oldModel, file);
		JDbBuffer to = null;
		try {
			from.setBeging(header[0]);
			from.setRecords(header[1]);
			to = new JDbBuffer(newModel, tmp);
			to.setBeging(8L);
			DbRecord oldRow = new DbRecord(oldModel);
			DbRecord newRow = new DbRecord(newModel);
			int[] source = new int[newModel.getColumnCount()];
			for (int i = 0; i < source.length; i++)
				source[i] = i == 0 ? 0 : oldModel.getColumnIndex(newModel.getColDescs()[i].getColName());
			for (int r = 0; r < header[1]; r++) {
				from.readRecord(r, oldRow);
				DbValue[] values = newRow.getValueArray();
				for (int i = 0; i < values.length; i++)
					values[i] = source[i] >= 0 ? (DbValue) oldRow.getValueArray()[source[i]].clone()
							: DbValue.makeDbValue(newModel.getColDescs()[i]);
				to.addRecord(newRow);
			}
			// finish writes the added rows before the buffers close. The header is written only
			// after both files are closed.
			to.finish();
		} finally {
			from.close();
			if (to != null)
				to.close();
		}
		// The new file's rows start right after its header, whatever the old offset was.
		writeHeader(tmp, 8, header[1]);
		// The old file is deleted first, since File.renameTo may not replace an existing file.
		if (!file.delete() || !tmp.renameTo(file))
			throw new IOException("Can not put the upgraded table " + tmp + " in place of " + file);
	}

	/**
	 * Copies the header (first-row offset and row count) of the file from into the file to.
	 */
	public static void copyTableHeader(File from, File to) throws IOException {
		int[] header = readHeader(from);
		writeHeader(to, header[0], header[1]);
	}

	static int[] readHeader(File file) throws IOException {
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			// A file shorter than 8 bytes ends in an EOFException.
			return new int[] { in.readInt(), in.readInt() };
		} finally {
			in.close();
		}
	}

	static void writeHeader(File file, int beging, int count) throws IOException {
		// Mode "rw" makes a missing file. Only the first 8 bytes are written, and the rows after
		// them are kept.
		RandomAccessFile out = new RandomAccessFile(file, "rw");
		try {
			out.seek(0L);
			out.writeInt(beging);
			out.writeInt(count);
		} finally {
			out.close();
		}
	}
}
