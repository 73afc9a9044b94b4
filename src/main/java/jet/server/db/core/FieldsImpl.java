package jet.server.db.core;

import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.Fields;

/**
 * The fields of a table, in the order of its columns.
 */
public class FieldsImpl extends DBCollectionImpl implements Fields {

	private static final long serialVersionUID = 2275006305932785186L;

	public FieldsImpl() {
	}

	public FieldsImpl(Field[] fields) {
		if (fields != null) {
			// A null array gives an empty list. A repeated name replaces the earlier field in its
			// position.
			for (int i = 0; i < fields.length; i++)
				append(fields[i]);
		}
	}

	public void append(Field field) {
		appendObject(field);
	}

	public synchronized Field[] toArray() {
		return (Field[]) items.toArray(new Field[items.size()]);
	}

	/**
	 * A new, empty value for each field, in column order.
	 */
	public synchronized FieldValue[] values() {
		FieldValue[] values = new FieldValue[items.size()];
		for (int i = 0; i < values.length; i++)
			values[i] = ((Field) items.get(i)).createFieldValue();
		return values;
	}
}
