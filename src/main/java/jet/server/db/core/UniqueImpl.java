/*
 * A unique key named in upper case, holding its fields in the order appended; a field appended
 * under a name already held replaces it.
 */
package jet.server.db.core;

import jet.server.api.db.Field;
import jet.server.api.db.Fields;
import jet.server.api.db.Table;
import jet.server.api.db.Unique;

/**
 * A named unique key over fields of a table.
 */
public class UniqueImpl extends AbstractDBObject implements Unique {

	private static final long serialVersionUID = 6187450235512770372L;

	private FieldsImpl fields = new FieldsImpl();

	public UniqueImpl(Table table, String name) {
		// The name is upper-cased, as AbstractDBObject keeps names.
		super(getUCName(name));
	}

	public void append(Field field) {
		fields.append(field);
	}

	public Fields fields() {
		return fields;
	}

	public Field fields(int index) {
		// An index out of range gives null.
		return (Field) fields.get(index);
	}
}
