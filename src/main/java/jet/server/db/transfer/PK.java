package jet.server.db.transfer;

import jet.server.api.db.Recordset;
import jet.server.api.db.Table;

/**
 * A table and the recordset read from it, kept together until the table is written to a backup.
 */
final class PK {

	final Table table;

	final Recordset recordset;

	/**
	 * Neither argument is checked for null.
	 */
	PK(Table table, Recordset recordset) {
		this.table = table;
		this.recordset = recordset;
	}
}
