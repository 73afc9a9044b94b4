package jet.server.db.core;

import java.sql.SQLException;

import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;

/**
 * A table of one row and one column, for statements that select values not stored in a table.
 */
public final class DualTable extends TableImpl {

	public static final String TABLE_NAME = "TBL_DUAL_MIREVO";

	public DualTable(Database db) throws InstantiationException, SQLException {
		super(db, TABLE_NAME);
		// This is a single VARCHAR column one character wide.
		super.append(new FieldImpl(this.getName(), "DUMMY", JDBCType.VARCHAR, 1, 1, 0));
		// An existing table is reused, and the count below decides whether the row is added.
		if (!db.tables().contains(this.getName()))
			adapter.createTable(this);
		((DatabaseImpl) db).append(this);
		((DatabaseImpl) db).appendProfileTable(this);
		((DatabaseImpl) db).appendSystemTable(this);
		// The table holds exactly one row.
		if (super.queryCountValue("DUMMY", null, false) <= 0) {
			// The row is inserted only when the table is empty, so a restart adds nothing. A table
			// with several rows is left as it is.
			FieldValue[] values = this.fields().values();
			// "X" fits the one-character column.
			values[0].setValue("X");
			super.insert(values);
		}
	}
}
