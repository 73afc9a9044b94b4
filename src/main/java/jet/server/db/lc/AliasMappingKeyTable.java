package jet.server.db.lc;

import java.sql.SQLException;

import jet.server.api.db.Database;
import jet.server.api.db.JDBCType;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.TableImpl;

/**
 * The keys of the alias mappings: each key id, whose field infos the ALIAS_MAPPING table holds,
 * and the text of the key.
 */
public class AliasMappingKeyTable extends TableImpl {
	public static final String TABLE_NAME = "ALIAS_MAPPING_KEY";

	private static final String[] COLUMN_NAMES = { "Key_ID", "Key_Value" };

	public AliasMappingKeyTable(Database database) throws InstantiationException, SQLException {
		super(database, TABLE_NAME);
		super.append(new FieldImpl(getName(), COLUMN_NAMES[0], JDBCType.INTEGER, 0, 9, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[1], JDBCType.VARCHAR, 1024, 1, 0));
		if (!database.tables().contains(super.getName())) {
			adapter.createTable(this);
		}
		((DatabaseImpl) database).append(this);
	}
}
