/*
 * Declares the transfer of a database's tables: backing up and restoring them on a volume, writing
 * a table's rows to an output under a condition, importing a table from an input, and checking
 * integrity against a map of files.
 */
package jet.server.db.core;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Map;

import jet.server.api.db.Database;
import jet.server.api.db.Table;

/**
 * Backs up, restores and cuts down the tables of a database (see DatabaseImpl.setTransferHelp).
 */
public interface TransferHelp {

	public boolean backup(Database database, String volume) throws SQLException, IOException;

	public boolean restore(Database database, String volume) throws SQLException, IOException;

	public boolean cutdownTable(Database database, Table table, String output, String condition)
			throws SQLException, IOException;

	public boolean importsTable(Database database, Table table, String input)
			throws SQLException, IOException;

	public void checkIntegrality(Database database, Map fileList) throws SQLException;

}
