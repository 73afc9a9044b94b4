package jet.server.db;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.TreeMap;
import java.util.Vector;

import jet.connect.jdbms.IndexFile;
import jet.server.log.ServiceLogger;

/**
 * Spreads the rows of one logical flat-file table over numbered table files of a directory
 * (prefix + number + suffix, e.g. version1.jtb) and keeps, in the index file prefix + ".idx", which
 * file holds the row of each id.
 *
 * Rows are added to the append table: the highest-numbered table file while it holds fewer live
 * rows than the most a table takes, else the next number.
 */
public class TableIndexManager {

	public static final String INDEX_SUFFIX = ".idx";

	private final File directory;

	private final String prefix;

	private final String suffix;

	private final int maxRecords;

	private final String indexName;

	private IndexFile indexFile;

	/**
	 * The index of the tables prefix<n>suffix of directory, each taking maxRecords live rows;
	 * the directory and index file are made when missing.
	 */
	public TableIndexManager(String directory, String prefix, String suffix, int maxRecords) throws IOException {
		// With no room in a table, every table would count as full and rows could never be placed.
		if (maxRecords < 1)
			throw new IllegalArgumentException("A table takes at least one row");
		this.directory = new File(directory);
		this.prefix = prefix;
		// A null suffix counts as empty, so table names are then just prefix and number.
		this.suffix = suffix == null ? "" : suffix;
		this.maxRecords = maxRecords;
		this.indexName = prefix + INDEX_SUFFIX;
		this.indexFile = new IndexFile(directory, indexName);
	}

	public String getTableName(int tableId) {
		return prefix + tableId + suffix;
	}

	/**
	 * The number of a table file name of this index, -1 for another name.
	 */
	public int getTableId(String tableName) {
		// At least one character must lie between prefix and suffix.
		if (tableName == null || !tableName.startsWith(prefix) || !tableName.endsWith(suffix)
				|| tableName.length() <= prefix.length() + suffix.length())
			return -1;
		String digits = tableName.substring(prefix.length(), tableName.length() - suffix.length());
		// Only plain digits count, so a sign or spaces, which parseInt would take, are rejected.
		for (int i = 0; i < digits.length(); i++)
			if (!Character.isDigit(digits.charAt(i)))
				return -1;
		try {
			return Integer.parseInt(digits);
		} catch (NumberFormatException e) {
			// All digits but too large for an int, e.g. "99999999999", also gives -1.
			return -1;
		}
	}

	/**
	 * The numbers of the table files in the directory, or of the index entries, lowest first.
	 */
	private TreeMap tableIds() {
		TreeMap ids = new TreeMap();
		// list gives null when the directory is missing or unreadable; that counts as no tables.
		String[] names = directory.list();
		if (names != null) {
			for (int i = 0; i < names.length; i++) {
				int id = getTableId(names[i]);
				// Numbering starts at 1, so a table numbered 0 is not listed.
				if (id > 0)
					ids.put(Integer.valueOf(id), names[i]);
			}
		}
		return ids;
	}

	private int liveRecords(int tableId) {
		int count = indexFile.getRecordCountByTableID(tableId);
		// A negative count from the index file counts as no live rows.
		return count < 0 ? 0 : count;
	}

	private int appendTableId() {
		TreeMap ids = tableIds();
		if (ids.isEmpty())
			return 1;
		int last = ((Integer) ids.lastKey()).intValue();
		// Only the highest table is looked at. With maxRecords 100 and tables 1 to 3, table 3
		// holding 99 rows gives 3 and holding 100 gives 4. Room freed in lower tables is not
		// refilled.
		return liveRecords(last) < maxRecords ? last : last + 1;
	}

	/**
	 * The name of the table rows are added to now.
	 */
	public synchronized String getAppendTableName() {
		// The file of this name may not exist yet when the last table is full.
		return getTableName(appendTableId());
	}

	/**
	 * Whether the highest-numbered table holds as many live rows as a table takes.
	 */
	public synchronized boolean appendTableFull() {
		TreeMap ids = tableIds();
		if (ids.isEmpty())
			return false;
		return liveRecords(((Integer) ids.lastKey()).intValue()) >= maxRecords;
	}

	/**
	 * Notes that the row of id is in the table tableName; an id already noted keeps its table.
	 */
	public synchronized void addIndex(String id, String tableName) throws IOException {
		int tableId = getTableId(tableName);
		// Rejecting foreign names keeps every index entry mapped to a name getTableName can
		// rebuild.
		if (tableId < 0)
			throw new IOException("The table " + tableName + " is not one of " + prefix + "<n>" + suffix);
		indexFile.addRecord(id, tableId);
	}

	public synchronized void deleteIndex(String id) throws IOException {
		indexFile.deleteByID(id);
	}

	/**
	 * The table holding the row of id, null when the id is not noted.
	 */
	public synchronized String getTableNameById(String id) {
		int tableId = indexFile.getTableIDByID(id);
		// A negative table number from the index file means the id is not noted.
		return tableId < 0 ? null : getTableName(tableId);
	}

	/**
	 * The names of the table files of the index in the directory, lowest number first.
	 */
	public synchronized Enumeration getAllTableNames() {
		return new Vector(tableIds().values()).elements();
	}

	/**
	 * The slots of the index file, those of removed ids included.
	 */
	public synchronized int getRealRecordCount() {
		return indexFile.getRealRecordCount();
	}

	public synchronized int getAvailableRecordCount() {
		return indexFile.getAvailableRecordCount();
	}

	/**
	 * Empties the index. The index file is opened again afterwards so that no count of the
	 * emptied entries stays behind.
	 */
	public synchronized void deleteAllIndexRecord() {
		try {
			indexFile.deleteAllRecords();
			indexFile.close();
			indexFile = new IndexFile(directory.getPath(), indexName);
		} catch (IOException e) {
			ServiceLogger.logError(e);
		}
	}

	public synchronized void commitIndexFile() throws IOException {
		indexFile.commit();
	}

	public synchronized void close() {
		indexFile.close();
	}
}
