package jet.connect.jdbms;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Hashtable;

/**
 * The flat-file tables described so far, by file name, and the making of their files.
 */
public class JDbTables {

	/**
	 * Hashtable is synchronized, so descriptions can be added and looked up from several threads.
	 */
	private static final Hashtable tables = new Hashtable();

	private JDbTables() {
	}

	/**
	 * Keeps the description under its table name, in place of an earlier one of that name, and
	 * makes the table's file (header only: rows start at 8, none of them) when it does not exist.
	 */
	public static void createTable(JDbTableDesc desc) throws IOException {
		// Called for its check: a table with an undescribed column throws an IllegalStateException
		// and is not kept.
		desc.getColDescs();
		tables.put(desc.getTableName(), desc);
		File file = desc.getTableFile();
		// An existing file is kept as it is, whatever layout it holds.
		if (!file.exists()) {
			File dir = file.getParentFile();
			if (dir != null && !dir.exists())
				dir.mkdirs();
			JDbTableDesc.writeHeader(file, 8, 0);
		}
	}

	public static JDbTableDesc getTableDesc(String tableName) {
		return (JDbTableDesc) tables.get(tableName);
	}

	/**
	 * A new record model of the table described under that name; every connection gets its own,
	 * since the model keeps the connection's row count.
	 */
	public static JDbRecordModel getRecordModel(String tableName) throws SQLException {
		JDbTableDesc desc = getTableDesc(tableName);
		if (desc == null)
			throw new SQLException("The table " + tableName + " is not described");
		return desc.makeRecordModel();
	}
}
